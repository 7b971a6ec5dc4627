// Stand-in for Media3's Assertions (compile-only).
package checks;

public final class FileIo {
    public static void checkState(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }
}
