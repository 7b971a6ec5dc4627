// Stand-in for a CameraX session callback (compile-only).
package n2;

public class c {
    public void y(int value, Object payload) {
    }
}
