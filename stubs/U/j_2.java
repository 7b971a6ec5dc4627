// Stand-in for a CameraX Runnable (compile-only).
package U;

public class j_2 implements Runnable {
    @Override
    public void run() {
    }
}
