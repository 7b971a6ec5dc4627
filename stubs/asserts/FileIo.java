// Stand-in for CameraX's Preconditions.checkState (compile-only).
package asserts;

public class FileIo {
    public static void checkState(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }
}
