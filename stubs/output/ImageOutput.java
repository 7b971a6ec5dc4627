// Stand-in for CameraX's OutputFileOptions (compile-only).
package output;

public class ImageOutput {
}
