// Stand-in for a CameraX file writer (compile-only).
package storage;

public final class FileWriter {
    public static void write(String path, output.ImageOutput output) {
    }
}
