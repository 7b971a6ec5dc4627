// Stand-in for Media3's DrmInitData (compile-only).
package T0;

import java.util.UUID;

public class n {
    public Scheme[] n = new Scheme[0];
    public int q;

    // DrmInitData.SchemeData with its scheme UUID (compile-only).
    public static class Scheme {
        public UUID o;
    }
}
