// Stand-in for Media3's EncoderSelector (compile-only).
package k2;

import android.media.MediaCodecInfo;

public interface v_2 {
    int a(MediaCodecInfo info);
}
