// Stand-in for the R8 outlines of Media3's MediaMetricsListener (compile-only).
package c1;

import android.media.metrics.NetworkEvent;
import android.media.metrics.PlaybackErrorEvent;
import android.media.metrics.PlaybackMetrics;
import android.media.metrics.PlaybackStateEvent;

public class g_2 {
    public static void m(PlaybackMetrics.Builder builder, int drmType) {
        builder.setDrmType(drmType);
    }

    public static PlaybackErrorEvent.Builder e() {
        return new PlaybackErrorEvent.Builder();
    }

    public static NetworkEvent.Builder a() {
        return new NetworkEvent.Builder();
    }

    public static PlaybackStateEvent.Builder l() {
        return new PlaybackStateEvent.Builder();
    }
}
