// Stand-in for DataStore's MutablePreferences (compile-only).
package M0;

import java.util.HashMap;
import java.util.Map;

public class b_2 {
    /**
     * Always empty in this stub, unlike MutablePreferences.
     */
    public Map a() {
        return new HashMap();
    }

    public void e(d_2 key, Object value) {
    }

    public void f(d_2 key, Object value) {
    }
}
