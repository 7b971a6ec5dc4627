// Stand-in for Media3's Size (compile-only).
package W0;

public class y_2 {
    public y_2(int width, int height) {
    }
}
