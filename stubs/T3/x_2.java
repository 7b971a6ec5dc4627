// Stand-in for a library class merged under this name: a Firebase datatransport provider and Media3's default asset loader factory (compile-only).
package T3;

import android.os.Looper;

public class x_2 {
    public x_2(Object first, Object second, Object third, Object fourth, int kind) {
    }

    public k2.d_2 q(k2.A_2 request, Looper looper, k2.c listener, k2.a_2 options) {
        return null;
    }
}
