// Stand-in for a CameraX error callback (compile-only).
package C4;

public class N_2 {
    public N_2(int kind) {
    }
}
