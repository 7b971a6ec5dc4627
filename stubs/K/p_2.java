// Stand-in for a CameraX receiver of a converted value (compile-only).
package K;

public class p_2 {
    public void d(Object value, int size) {
    }
}
