// Stand-in for CameraX's CameraIdListIncorrectException (compile-only).
package K;

public class P_2 extends Exception {
    public P_2(int count, Throwable cause) {
        super(cause);
    }
}
