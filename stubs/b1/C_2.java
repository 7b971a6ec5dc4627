// Stand-in for Media3's ExoPlayerImpl as the metrics listener reads it (compile-only).
package b1;

import java.util.ArrayList;
import java.util.List;

public class C_2 implements T0.U_2 {
    public PlaybackInfo g0;

    public Tracks I() {
        return new Tracks();
    }

    public int M() {
        return 1;
    }

    public void d0() {
    }

    public boolean L() {
        return false;
    }

    // The player's current tracks (compile-only).
    public static class Tracks {
        public List a = new ArrayList();

        public boolean a(int trackType) {
            return false;
        }
    }

    // The player's PlaybackInfo (compile-only).
    public static class PlaybackInfo {
        public Object f;
        public int n;
    }
}
