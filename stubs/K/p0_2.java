// Stand-in for CameraX's LensFacingCameraFilter (compile-only).
package K;

public class p0_2 {
    public p0_2(int lensFacing) {
    }
}
