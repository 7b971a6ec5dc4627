// Stand-in for kotlinx-coroutines-android's HandlerContext (not on the class path; compile-only).
package a5;

import android.os.Handler;

public class d_2 {
    public Handler p;
}
