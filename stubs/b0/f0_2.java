// Stand-in for CameraX's VideoSpec (compile-only).
package b0;

public class f0_2 {

    public int b;
}
