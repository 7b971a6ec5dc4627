/*
 * Runs ClosedReader.INSTANCE.present with the stored context, options, dryRun and strict values on
 * whatever thread runs this task, logs what it returns, and then gives back the WakeHold it was
 * handed.
 */
package app.media2;

import android.content.Context;

import io.ixmelio.ClosedReader;

import java.util.Map;

public final class ClosedReadTask implements Runnable {
    public final Context context;
    public final Map options;
    public final boolean dryRun;
    public final boolean strict;
    /**
     * May be null, in which case nothing is released after the read.
     */
    public final WakeHold callback;

    public ClosedReadTask(Context context, Map options, boolean dryRun, boolean strict, WakeHold callback) {
        this.context = context;
        this.options = options;
        this.dryRun = dryRun;
        this.strict = strict;
        this.callback = callback;
    }

    @Override
    public final void run() {
        try {
            // If present throws, this log line never runs and the exception leaves run once the
            // finally block is done.
            WakeNotifications.logInfo("ixmelio", "fcm: wake declined by the running core; closed — "
                    + ClosedReader.INSTANCE.present(this.context, this.options, this.dryRun, this.strict));
        } finally {
            // The read's CPU hold is given back however the read ended.
            if (this.callback != null) {
                this.callback.release();
            }
        }
    }
}
