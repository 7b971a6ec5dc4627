// Stand-in for a CameraX helper that wraps a context (compile-only).
package N;

import android.content.Context;

public class g_2 {
    public static Object a(Context context) {
        return context;
    }
}
