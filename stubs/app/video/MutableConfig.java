// Stand-in for CameraX's MutableOptionsBundle (compile-only).
package app.video;

public class MutableConfig {
    public java.util.Map<Object, Object> values;
}
