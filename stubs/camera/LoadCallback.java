// Stand-in for a library class merged under this name: emoji2's loader callback and CameraX's Preconditions.checkState (compile-only).
package camera;

public class LoadCallback {
    public static void checkState(String message, boolean expression) {
        if (!expression) {
            throw new IllegalStateException(message);
        }
    }

    public void onFailed(Throwable error) {
    }
}
