// Stand-in for CameraX's DynamicRange as a surface request carries it (compile-only).
package camera;

public class CameraStream extends E.F_2 {
}
