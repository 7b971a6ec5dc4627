// Stand-in for the Flutter engine's FlutterEngine: no Dart VM; it owns the messenger that carries channel traffic in-process.
package e4;

import android.content.Context;

public final class c {
    private final d1.K_2 dartExecutor = new d1.K_2();

    /** The loader and the platform part are not used: nothing native is loaded. */
    public c(Context context, Object flutterLoader, io.flutter.plugin.platform.p_2 platform) {
    }

    /** The messenger that channels on this engine use. */
    public d1.K_2 getDartExecutor() {
        return dartExecutor;
    }

    public void destroy() {
        dartExecutor.clear();
    }
}
