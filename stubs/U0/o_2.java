// Stand-in for Media3's ChannelMixingAudioProcessor (compile-only).
package U0;

import android.util.SparseArray;

public class o_2 {
    public final SparseArray i = new SparseArray();
}
