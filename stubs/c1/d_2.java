// Stand-in for Media3's AnalyticsListener.Events (compile-only).
package c1;

import android.util.SparseArray;

public class d_2 {
    public SparseArray e = new SparseArray();
}
