// Stand-in for a CameraX source state value (compile-only).
package sources;

public class SourceState {
}
