// Stand-in for library helpers merged under this name: DataStore's stringSetKey and Media3's MIME type lookup (compile-only).
package N;

import android.content.Context;

public class r_2 {
    public static M0.d_2 g0(String name) {
        return new M0.d_2(name);
    }

    public static String B(Context context, T0.F_2 item) {
        return null;
    }
}
