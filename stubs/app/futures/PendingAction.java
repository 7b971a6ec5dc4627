// Stand-in for CameraX's AsyncFunction (compile-only).
package app.futures;

public interface PendingAction {
    app.pending.PendingResult apply(Object input);
}
