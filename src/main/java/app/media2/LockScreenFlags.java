package app.media2;

import android.app.Activity;

/** The lock-screen activity attributes (API 27) that CallRingController drops when a call ends. */
public final class LockScreenFlags {
    private LockScreenFlags() {
    }

    public static void hideOverLockScreen(Activity activity) {
        activity.setShowWhenLocked(false);
    }

    public static void turnScreenOff(Activity activity) {
        activity.setTurnScreenOn(false);
    }
}
