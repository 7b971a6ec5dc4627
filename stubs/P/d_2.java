// Stand-in for CameraX's FutureChain (compile-only).
package P;

public class d_2 {
    public o0.i_2 o;
}
