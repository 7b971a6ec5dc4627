// Stand-in for CameraX's Preconditions (compile-only).
package capture;

public final class LoadCallback {
    public static void checkState(String message, boolean expression) {
        if (!expression) {
            throw new IllegalStateException(message);
        }
    }
}
