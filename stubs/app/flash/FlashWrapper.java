// Stand-in for CameraX's ScreenFlashWrapper (compile-only).
package app.flash;

public class FlashWrapper {
    public final Object lock = new Object();
    public Object pendingListener;

    public void applyPending() {
    }
}
