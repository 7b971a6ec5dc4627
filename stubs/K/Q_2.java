// Stand-in for CameraX's required lens facings of the camera validator (compile-only).
package K;

public class Q_2 {
    public final boolean a;
    public final boolean b;

    public Q_2(boolean back, boolean front) {
        this.a = back;
        this.b = front;
    }
}
