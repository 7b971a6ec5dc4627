/*
 * Runnable that closes a ClosedRingActivity, with kind choosing how much notification cleanup
 * comes first.
 */
package app.media2;

import io.ixmelio.ClosedRingActivity;

/**
 * Each kind does nothing once the activity is finished; stopScreen runs before finish().
 */
public final class ActivityFinishTask implements Runnable {
    public final int kind;
    public final ClosedRingActivity activity;
    
    public ActivityFinishTask(ClosedRingActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }
    @Override
    public void run() {
        // Kinds 0 and 1 run the same steps; only a kind other than 0 or 1 also dismisses the
        // closed-ring notification, passing the activity's staleLive value.
        switch (kind) {
            case 0: {
                ClosedRingActivity target = activity;
                if (!target.finished) {
                    target.stopScreen();
                    target.finish();
                }
                break;
            }
            case 1: {
                ClosedRingActivity target = activity;
                if (!target.finished) {
                    target.stopScreen();
                    target.finish();
                }
                break;
            }
            default: {
                ClosedRingActivity target = activity;
                if (!target.finished) {
                    target.stopScreen();
                    // Dismissal sits between stopScreen and finish, so the notification is gone
                    // before the activity finishes.
                    NotificationHelper.dismissClosedRingFully(target, target.staleLive);
                    target.finish();
                }
            }
        }
    }
}
