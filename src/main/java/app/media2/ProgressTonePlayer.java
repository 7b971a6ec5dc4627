package app.media2;

import android.media.AudioTrack;
import app.media.ReceiverCompat;
import app.ixmelio.core.DeferredValue;
import app.worker.ErrorLog;
import kotlin.jvm.functions.Function1;

/** Holds the playing call progress tone and its spec, and stops it. */
public final class ProgressTonePlayer {
    public static final MapNumbers FACTORY = new MapNumbers();

    /** Function reference to the factory's trackPlayer(Spec). */
    public final Function1 trackPlayerRef;
    public final DeferredValue owner;
    public AudioTrackHolder player;
    public ToneSpec spec;

    public ProgressTonePlayer(DeferredValue owner) {
        this.owner = owner;
        this.trackPlayerRef = new ReceiverCompat(1, FACTORY, MapNumbers.class, "trackPlayer", "trackPlayer(Lio/ixmelio/ProgressTone$Spec;)Lio/ixmelio/ProgressTone$Player;", 0, 0, 3);
    }

    /**
     * Stops the tone if one is playing; returns false when stopping or releasing the track failed.
     */
    public final boolean stopTone() {
        AudioTrackHolder player = this.player;
        if (player == null) return true;
        // The fields are cleared before stopping, so after a failed stop the player stays empty
        // and the next call returns true at once.
        this.player = null;
        this.spec = null;
        try {
            AudioTrack track = player.track;
            try {
                track.stop();
            } finally {
                // release runs even when stop throws. A throw from either one is logged and
                // reported as false.
                track.release();
            }
            WakeNotifications.logInfo("ixmelio", "call progress tone: stopped");
            return true;
        } catch (Throwable ex) {
            ErrorLog.warn("call progress tone stop failed (best-effort): ", "ixmelio", ex);
            return false;
        }
    }
}
