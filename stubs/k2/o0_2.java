// Stand-in for Media3's Transformer (compile-only for now; a later issue gives it the encode behaviour).
package k2;

import android.os.Looper;

public class o0_2 {
    public o0_2(Object context, l0_2 request, Object audioProcessors, boolean removeAudio, Object videoEffects, Object clippingConfiguration, W0.s_2 listeners, Object assetLoaderFactory, Object videoFrameProcessorFactory, Object encoderFactoryBuilder, m_2 encoderFactory, j2.g_2 muxerFactory, Looper looper, Object debugViewProvider, Object clock, Object flags) {
    }

    public void c() {
    }

    public void h(o_2 composition, String path) {
    }

    public int e(X0.n progress) {
        return 0;
    }
}
