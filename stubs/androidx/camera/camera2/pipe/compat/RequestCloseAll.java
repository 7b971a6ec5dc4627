// Stand-in for camera-pipe's RequestCloseAll (compile-only).
package androidx.camera.camera2.pipe.compat;

public class RequestCloseAll extends y.C0_2 {
    /** Completion of the close. */
    public y.G1_2.Completion a;
}
