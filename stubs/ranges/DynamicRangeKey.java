// Stand-in for CameraX's DynamicRange (compile-only).
package ranges;

public class DynamicRangeKey {
}
