// Stand-in for Media3's NetworkTypeObserver (compile-only).
package W0;

import android.content.Context;
import java.util.concurrent.Executor;

public class v_2 {
    public Executor a;

    public static v_2 a(Context context) {
        return new v_2();
    }

    public int b() {
        // Always 0 here, whatever the network, unlike the library, which reports the network type
        // it observes.
        return 0;
    }
}
