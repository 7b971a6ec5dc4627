/*
 * Runs one of two deferred actions on a ClosedRingActivity, chosen by kind, and returns Unit to a
 * Kotlin caller. Kind 0 tears the screen down: it stops it, resets and clears the closed-ring
 * notification state, then finishes the activity. Any other kind only asks the activity to
 * continue once the device is unlocked.
 */
package app.media2;

import io.ixmelio.ClosedRingActivity;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ActivityCloseTask implements Function0 {
    public final int kind;
    public final ClosedRingActivity activity;

    public ActivityCloseTask(ClosedRingActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                int buttonId = ClosedRingActivity.answerButtonId;
                ClosedRingActivity activity = this.activity;
                // The finished check keeps a second run from repeating teardown or finish on an
                // activity that is already closed.
                if (!activity.finished) {
                    activity.stopScreen();
                    NotificationHelper.resetClosedRing(activity);
                    NotificationHelper.clearClosedRing(activity, activity.staleLive);
                    activity.finish();
                }
                return Unit.INSTANCE;
            }
            default: {
                int buttonId = ClosedRingActivity.answerButtonId;
                this.activity.continueWhenUnlocked();
                return Unit.INSTANCE;
            }
        }
    }
}
