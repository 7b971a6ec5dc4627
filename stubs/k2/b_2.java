// Stand-in for Media3's AssetLoader.Factory (compile-only).
package k2;

import android.os.Looper;

public interface b_2 {
    d_2 q(A_2 editedMediaItem, Looper looper, c listener, a_2 compositionSettings);
}
