// Stand-in for the image_picker plugin's ExifDataCopier (compile-only).
package v4;

public class e_2 {
    public static void d(Q0.g_2 source, Q0.g_2 target) {
    }
}
