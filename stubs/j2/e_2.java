// Stand-in for Media3's Mp4Muxer (compile-only).
package j2;

import com.google.common.collect.ImmutableList;
import java.nio.ByteBuffer;

public class e_2 implements h_2 {
    public static ImmutableList t = ImmutableList.of();
    public static ImmutableList u = ImmutableList.of();

    public e_2(d_2 output, boolean lastSampleDurationBehavior) {
    }

    @Override
    public void close() {
    }

    @Override
    public int j(T0.r_2 format) {
        return 0;
    }

    @Override
    public void u(T0.J_2 metadataEntry) {
    }

    @Override
    public void w(int trackId, ByteBuffer data, c bufferInfo) throws i_2 {
    }
}
