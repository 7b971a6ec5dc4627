// Stand-in for Media3's AudioCapabilities (compile-only).
package d1;

import android.content.Context;
import android.content.Intent;
import android.media.AudioDeviceInfo;

public class b_2 {
    public static Object c(Context context, Intent intent, T0.d_2 attributes, AudioDeviceInfo device) {
        // Null here; Media3 always returns capabilities.
        return null;
    }
}
