// Stand-in for CameraX's VideoCapture stream-info observer (compile-only).
package app.recorder;

public class StreamListener {
    public StreamListener(java.util.concurrent.atomic.AtomicBoolean done, app.resolve.SnapshotCallback completer, app.video.VideoSource source) {
    }
}
