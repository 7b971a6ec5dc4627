// Stand-in for a camera-pipe background request (compile-only).
package cameras;

public class InBackgroundRef {
}
