/*
 * Runs one of a few fixed actions picked by the step number. Step 0 calls
 * ClosedReader.drainDeclinedForTest, step 2 reads a receiver field, steps 1 and 3 do nothing, and
 * any other step logs a timeout warning.
 */
package app.media2;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.AlarmManagerSchedulerBroadcastReceiver;

import io.ixmelio.ClosedReader;

import java.util.Set;

public final class ScheduledAction implements Runnable {
    public final int step;

    public ScheduledAction(int step) {
        this.step = step;
    }

    private final void idleFirst() {
    }

    private final void idleSecond() {
    }

    @Override
    public final void run() {
        switch (step) {
            case 0:
                ClosedReader.drainDeclinedForTest();
                return;
            case 1:
                break;
            case 2: {
                // Only reads the receiver's static field; the value is unused.
                int ignored = AlarmManagerSchedulerBroadcastReceiver.a;
                break;
            }
            // Any step not listed, including negatives, logs the warning and then falls through
            // into case 3's return.
            default:
                g3.a_2.l("Recorder", "The source didn't become non-streaming before timeout. Waited 1000ms");
            case 3:
                return;
        }
    }

    // Both arguments are unused; this form always runs step 1.
    public ScheduledAction(K.I_2 owner, Set set) {
        step = 1;
    }
}
