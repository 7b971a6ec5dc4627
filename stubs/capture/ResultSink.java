// Stand-in for a camera-pipe frame listener (compile-only).
package capture;

public class ResultSink {
    public void onEvent(FrameEvent event) {
    }
}
