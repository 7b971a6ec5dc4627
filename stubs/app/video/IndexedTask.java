// Stand-in for a CameraX lambda merged by R8 (compile-only).
package app.video;

public final class IndexedTask implements Runnable {
    public IndexedTask(int kind, Object first, Object second) {
    }

    @Override
    public void run() {
    }
}
