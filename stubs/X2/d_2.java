// Stand-in for Play services' availability check (GoogleApiAvailabilityLight).
package X2;

import android.content.Context;

public final class d_2 {
    public static final d_2 d = new d_2();

    /**
     * 0 (SUCCESS): the push messaging stand-in runs in this process, so the services it needs are
     * always there, whatever version is asked for.
     */
    public int b(Context context, int minimumVersion) {
        return 0;
    }
}
