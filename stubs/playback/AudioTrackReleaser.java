// Stand-in for Media3's shared AudioTrack release executor (compile-only).
package playback;

import java.util.concurrent.ExecutorService;

public class AudioTrackReleaser {
    public static final Object LOCK = new Object();
    public static int pendingCount;
    public static ExecutorService executor;
}
