// Stand-in for CameraX's ImageUtil.CodecFailedException (compile-only).
package T;

public class a_2 extends Exception {
}
