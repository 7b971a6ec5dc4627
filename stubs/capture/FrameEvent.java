// Stand-in for a camera-pipe frame event (compile-only).
package capture;

public class FrameEvent {
}
