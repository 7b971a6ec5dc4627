// Stand-in for Media3's seekable muxer output over a file stream: holds the stream.
package j2;

import java.io.FileOutputStream;

public class d_2 {
    public final FileOutputStream stream;

    public d_2(FileOutputStream stream) {
        this.stream = stream;
    }
}
