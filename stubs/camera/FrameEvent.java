// Stand-in for CameraX's SurfaceRequest as the recorder reads it (compile-only).
package camera;

import android.util.Range;
import android.util.Size;
import java.util.concurrent.Future;

public class FrameEvent {
    public Completion completion;
    public CameraStream stream;
    public Size resolution;
    public Range frameRateRange;

    // The request's completion with its future (compile-only).
    public static class Completion {
        public Future future;
    }
}
