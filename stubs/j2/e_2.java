// Stand-in for Media3's Mp4Muxer: a plain muxer that appends each sample's bytes to the output
// stream in the order written (no MP4 boxes); close closes the stream.
package j2;

import com.google.common.collect.ImmutableList;
import java.io.IOException;
import java.nio.ByteBuffer;

public class e_2 implements h_2 {
    public static ImmutableList t = ImmutableList.of();
    public static ImmutableList u = ImmutableList.of();
    private final d_2 output;
    private int tracks;

    public e_2(d_2 output, boolean lastSampleDurationBehavior) {
        this.output = output;
    }

    @Override
    public void close() {
        try {
            output.stream.close();
        } catch (IOException ignored) {
            // Nothing more can be written either way.
        }
    }

    @Override
    public int j(T0.r_2 format) {
        return tracks++;
    }

    @Override
    public void u(T0.J_2 metadataEntry) {
    }

    @Override
    public void w(int trackId, ByteBuffer data, c bufferInfo) throws i_2 {
        try {
            byte[] bytes = new byte[bufferInfo.b];
            data.get(bytes);
            output.stream.write(bytes);
        } catch (IOException e) {
            throw new i_2("a sample could not be written", e);
        }
    }
}
