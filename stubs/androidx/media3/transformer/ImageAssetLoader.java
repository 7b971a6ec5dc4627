// Stand-in for Media3's ImageAssetLoader and its Factory (compile-only).
package androidx.media3.transformer;

import android.content.Context;
import android.os.Looper;

public final class ImageAssetLoader {
    private ImageAssetLoader() {
    }

    public static final class Factory implements k2.b_2 {
        public Factory(Context context, Y0.j_2 bitmapLoader) {
        }

        @Override
        public k2.d_2 q(k2.A_2 editedMediaItem, Looper looper, k2.c listener, k2.a_2 compositionSettings) {
            // Returns null, where the library's factory builds an ImageAssetLoader for the edited
            // item.
            return null;
        }
    }
}
