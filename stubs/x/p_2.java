// Stand-in for camera-pipe's CameraId (compile-only).
package x;

public final class p_2 {
    public final Object value;

    public p_2(Object value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof p_2 && java.util.Objects.equals(value, ((p_2) other).value);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hashCode(value);
    }
}
