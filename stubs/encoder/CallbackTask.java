// Stand-in for CameraX's encoder callback notification task (compile-only).
package encoder;

public class CallbackTask implements Runnable {
    public CallbackTask(EncoderCallback callback, int kind) {
    }

    @Override
    public void run() {
    }
}
