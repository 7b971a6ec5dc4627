// Stand-in for CameraX's UseCaseConfig (compile-only).
package K;

public class a1_2 {
}
