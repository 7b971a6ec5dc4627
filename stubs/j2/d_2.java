// Stand-in for Media3's seekable muxer output over a file stream (compile-only).
package j2;

import java.io.FileOutputStream;

public class d_2 {
    public d_2(FileOutputStream stream) {
    }
}
