// Stand-in for Media3's Muxer.Factory (compile-only).
package j2;

import java.util.List;

public interface g_2 {
    List a(int trackType);

    h_2 j(String path) throws i_2;
}
