// Stand-in for a CameraX capture request (compile-only).
package K;

public class b_2 {
    public Object d;
}
