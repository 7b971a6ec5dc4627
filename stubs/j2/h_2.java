// Stand-in for Media3's Muxer (compile-only).
package j2;

import java.nio.ByteBuffer;

public interface h_2 {
    void close();

    int j(T0.r_2 format);

    void u(T0.J_2 metadataEntry);

    void w(int trackId, ByteBuffer data, c bufferInfo) throws i_2;
}
