// Stand-in for CameraX session settings (compile-only).
package K;

public class L0_2 {
    public int h;
}
