// Stand-in for CameraX's CameraInternal (compile-only).
package app.video;

public interface CallPayload {
    app.pending.PendingResult release();
}
