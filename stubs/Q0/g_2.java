// Stand-in for AndroidX ExifInterface (compile-only).
package Q0;

import java.io.InputStream;

public class g_2 {
    public g_2(String path) {
    }

    public g_2(InputStream stream) {
    }
}
