// Stand-in for a CameraX take-picture callback task (compile-only).
package processing;

public final class ProcessTask implements Runnable {
    public ProcessTask(ImageProcessor processor, Object value, int kind) {
    }

    @Override
    public void run() {
    }
}
