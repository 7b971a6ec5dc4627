// Stand-in for CameraX's OutputFileResults (compile-only).
package results;

public class FileResults {
}
