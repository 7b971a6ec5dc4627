// Stand-in for the Flutter engine's MethodCall (method name and arguments of one call).
package io.flutter.plugin.editing;

import java.util.Map;

/**
 * o is the method and p the arguments. The engine's incoming-call handler has the same shape:
 * there o is the app's handler and p its channel, which ResultHandler reads back.
 */
public final class g_2 {
    public final Object o;
    public final Object p;

    public g_2(Object o, Object p) {
        this.o = o;
        this.p = p;
    }

    /** The named argument, or null when there are no arguments; arguments must be a Map. */
    @SuppressWarnings("unchecked")
    public <T> T Y(String key) {
        if (p == null) {
            return null;
        }
        if (p instanceof Map) {
            return (T) ((Map<?, ?>) p).get(key);
        }
        throw new ClassCastException("arguments are not a map: " + p.getClass().getName());
    }

    /**
     * Media3 Transformer's ImageAssetLoader.Factory, merged by R8 under this name (compile-only,
     * used by PluginHost's asset-loader kind): kind, context and bitmap loader.
     */
    public g_2(int kind, Object o, Object p) {
        this(o, p);
    }

    /** createAssetLoader of the merged ImageAssetLoader.Factory (compile-only). */
    public k2.d_2 q(k2.A_2 editedMediaItem, android.os.Looper looper, k2.c listener, k2.a_2 compositionSettings) {
        return null;
    }

    /**
     * Media3 Transformer's EditedMediaItemSequence.Builder, merged by R8 under this name
     * (compile-only, used by app.media2.VideoEncodeSession): o is the builder's item list and p
     * the track types (LIB-B).
     */
    public g_2(Object trackTypes) {
        this(com.google.common.collect.ImmutableList.builder(), trackTypes);
    }
}
