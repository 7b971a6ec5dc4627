package app.media2;

import kotlin.Pair;
import kotlin.collections.MapsKt;

/** Registered with the transformer's listeners on behalf of its session. */
public final class EncodeSessionRef implements k2.o0_2.Listener {
    public final VideoEncodeSession session;

    /**
     * buildPipeline adds this to the transformer's listener set as the session's handle.
     */
    public EncodeSessionRef(VideoEncodeSession session) {
        this.session = session;
    }

    /**
     * A finished export answers "done", unless the tracker recorded a stop first; errors arrive
     * through CallDispatcher's kind-23 event instead.
     */
    @Override
    public void onCompleted(k2.U_2 composition, Object exportResult) {
        java.util.Map outcome = session.progressTimer.snapshot();
        session.finish(outcome != null ? outcome : MapsKt.mapOf(new Pair("kind", "done")));
    }
}
