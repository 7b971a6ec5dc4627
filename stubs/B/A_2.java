// Stand-in for a camera-pipe request list owner (compile-only).
package B;

public class A_2 {
    public Object p;
}
