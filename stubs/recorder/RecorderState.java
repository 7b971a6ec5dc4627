// Stand-in for a CameraX recorder step holding its recorder (compile-only).
package recorder;

public class RecorderState {
    public RecorderHolder recorder;
}
