package app.media2;

/** Registered with the transformer's listeners on behalf of its session. */
public final class EncodeSessionRef {
    public final VideoEncodeSession session;

    /**
     * buildPipeline adds this to the transformer's listener set as the session's handle.
     */
    public EncodeSessionRef(VideoEncodeSession session) {
        this.session = session;
    }
}
