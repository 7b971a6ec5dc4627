// Stand-in for Media3's MediaItem.LocalConfiguration (compile-only).
package T0;

import android.net.Uri;
import java.util.List;

public class C_2 {
    public Uri a;
    public long e;

    /**
     * Keeps only uri and duration in this stub, unlike Media3.
     */
    public C_2(Uri uri, String mimeType, Object drmConfiguration, List streamKeys, List subtitleConfigurations, long imageDurationMs) {
        this.a = uri;
        this.e = imageDurationMs;
    }
}
