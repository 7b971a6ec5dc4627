package app.media2;

import io.ixmelio.ClosedRingActivity;

public final class ActivityCloseTask implements R4.a_2 {
    public final int kind;
    public final ClosedRingActivity activity;

    public ActivityCloseTask(ClosedRingActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Object a() {
        switch (this.kind) {
            // Runs only if not already finished: resets and clears the closed ring, then finishes.
            case 0: {
                int buttonId = ClosedRingActivity.answerButtonId;
                ClosedRingActivity activity = this.activity;
                if (!activity.finished) {
                    activity.markFinished();
                    NotificationHelper.resetClosedRing(activity);
                    NotificationHelper.clearClosedRing(activity, activity.staleLive);
                    activity.finish();
                }
                return E4.l_2.a;
            }
            // Any other kind asks the activity to continue once the device is unlocked.
            default: {
                int buttonId = ClosedRingActivity.answerButtonId;
                this.activity.continueWhenUnlocked();
                return E4.l_2.a;
            }
        }
    }
}
