// Stand-in for a camera-pipe request (compile-only).
package y;

public class f0_2 {
    public boolean b;
}
