// Stand-in for CameraX's VideoSpec as the recorder names it (compile-only).
package recorder;

public class VideoSpec extends b0.f0_2 {
}
