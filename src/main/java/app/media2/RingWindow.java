/*
 * Tracks a wake hold taken at startMs with a cap of capMs. When a Dart hop reaches a given
 * channel, it either releases the hold or leaves it to the closed read, and logs the elapsed time
 * in both cases.
 */
package app.media2;

import android.os.SystemClock;

public final class RingWindow {
    public final WakeHold handle;
    public final long capMs;
    public final long startMs;

    /**
     * Volatile, so a value set on another thread is seen by logHop. While it is true, logHop does
     * not release the handle.
     */
    public volatile boolean closed;

    public RingWindow(WakeHold handle, long capMs, long startMs) {
        this.handle = handle;
        this.capMs = capMs;
        this.startMs = startMs;
    }

    public final void logHop(String chan) {
        // elapsedRealtime is monotonic and keeps counting during deep sleep, so the elapsed time
        // stays correct across clock changes and suspend.
        long planned = SystemClock.elapsedRealtime() - this.startMs;
        if (this.closed) {
            WakeNotifications.logInfo("ixmelio", "ring window: handed to the closed read at the Dart hop's " + chan + " after " + planned + "ms");
        } else {
            this.handle.release();
            WakeNotifications.logInfo("ixmelio", "ring window: released at the Dart hop's " + chan + " after " + planned + "ms (cap " + this.capMs + "ms)");
        }
    }
}
