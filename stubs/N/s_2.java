// Stand-in for CameraX's TransformUtils (compile-only).
package N;

public final class s_2 {
    public static final android.graphics.RectF a = new android.graphics.RectF(-1, -1, 1, 1);
}
