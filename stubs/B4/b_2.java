// Stand-in for a CameraX capture holder (compile-only).
package B4;

public class b_2 {
    public Object o;
}
