// Stand-in for a library class merged under this name: Media3's DefaultAssetLoaderFactory (keeps its decoder factory, which the transformer stand-in k2.o0_2
// uses) and Firebase datatransport's uploader (compile-only).
package io.ixmelio.platform;

import android.content.Context;

public class W0_2 {
    public k2.l_2 decoderFactory;

    public W0_2(Context context, k2.l_2 decoderFactory, W0.G_2 clock, Object logSessionId) {
        this.decoderFactory = decoderFactory;
    }

    public W0_2(javax.inject.Provider context, javax.inject.Provider backends, javax.inject.Provider store, C2.i_2 scheduler, javax.inject.Provider clock, javax.inject.Provider guard, javax.inject.Provider metrics) {
    }
}
