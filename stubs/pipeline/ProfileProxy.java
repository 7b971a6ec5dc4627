// Stand-in for CameraX's VideoProfileProxy as the recorder names it (compile-only).
package pipeline;

public class ProfileProxy extends K.j_2 {
}
