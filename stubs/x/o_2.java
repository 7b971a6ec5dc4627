// Stand-in for an R8 string outline of the image_picker plugin (compile-only).
package x;

public class o_2 {
    public static String f(String first, String second) {
        return first + second;
    }
}
