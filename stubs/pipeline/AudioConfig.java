// Stand-in for CameraX's Timebase as the recorder names it (compile-only).
package pipeline;

public class AudioConfig extends K.W0_2 {
}
