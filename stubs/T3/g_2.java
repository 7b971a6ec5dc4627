// Stand-in for Firebase messaging's intent handler (compile-only).
package T3;

import android.content.Intent;

public class g_2 {
    public void a(Intent intent) {
    }
}
