// Stand-in for camera-pipe's PruningProcessingQueue (its processing loop) (compile-only).
package app.media;

public class ChannelReplies {
    public Object processLoop() {
        return null;
    }
}
