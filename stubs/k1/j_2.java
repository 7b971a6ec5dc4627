// Stand-in for Media3's MediaCodecAdapter.Factory (compile-only).
package k1;

import java.io.IOException;

public interface j_2 {
    k_2 m(A.v_2 configuration) throws IOException;
}
