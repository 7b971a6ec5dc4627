// Stand-in for CameraX's Config (compile-only).
package K;

public interface V_2 {
}
