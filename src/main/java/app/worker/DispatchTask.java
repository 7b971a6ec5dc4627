package app.worker;

import app.media2.CallRingController;
import app.media2.LocationFixSession;
import app.media2.WakeNotifications;

import io.ixmelio.ShareEntryActivity;

/**
 * A Runnable whose body is picked by kind; target is what that body works on.
 * Kind 1: stop the call ringtone on CallRingController's ring thread.
 * Kind 2: end a location fix that no provider answered in time.
 * Kind 3: end ShareEntryActivity when its share was not read in time.
 */
public final class DispatchTask implements Runnable {
    public final int kind;
    public final Object target;

    public DispatchTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 1:
                ((CallRingController) target).stopRingtone();
                return;
            case 2:
                // The location fix's one timeout: the session ends unanswered by any provider.
                ((LocationFixSession) target).finish(WakeNotifications.buildFailureResult("timeout"));
                return;
            case 3:
                // The share entry's 400 ms bound: a share still being read is dropped, and its
                // reply finds the activity finishing and closes what it opened.
                WakeNotifications.logWarn("ShareIntake", "a share was not read within 400 ms (dropped)");
                ((ShareEntryActivity) target).finish();
                return;
            default:
                return;
        }
    }
}
