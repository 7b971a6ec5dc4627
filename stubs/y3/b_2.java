// Stand-in for a static helper class merged by R8 (CameraX's isVideoCapture check here) (compile-only).
package y3;

public final class b_2 {
    /** Whether the use case is a video capture. */
    public static boolean U(Object useCase) {
        return false;
    }
}
