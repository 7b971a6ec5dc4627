// Stand-in for a camera-pipe active camera (compile-only).
package cameras;

public class ActiveCamera {
}
