package app.media2;

import android.os.PowerManager;

/**
 * A CPU hold: one partial wake lock, not reference counted, so a single release frees it however
 * often it was acquired. A ring window holds one, and hands it to the closed read when the core
 * declines the wake; the read releases it when done.
 */
public final class WakeHold implements RingEvent {
    public final PowerManager.WakeLock lock;

    public WakeHold(PowerManager.WakeLock lock) {
        this.lock = lock;
    }

    /** Safe to call more than once, and on a lock already timed out. */
    public final void release() {
        if (lock.isHeld()) {
            lock.release();
        }
    }
}
