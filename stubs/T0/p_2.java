// Stand-in for Media3's FlagSet (compile-only).
package T0;

import android.util.SparseBooleanArray;

public class p_2 {
    public final SparseBooleanArray a;

    public p_2(SparseBooleanArray flags) {
        this.a = flags;
    }
}
