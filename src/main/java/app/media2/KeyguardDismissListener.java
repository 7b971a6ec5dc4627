/*
 * Tells the ClosedRingActivity to go on into the app once the keyguard is dismissed successfully;
 * failed or cancelled dismissals keep the callback's default empty handling.
 */
package app.media2;

import android.app.KeyguardManager;

import io.ixmelio.ClosedRingActivity;

public final class KeyguardDismissListener extends KeyguardManager.KeyguardDismissCallback {
    public final ClosedRingActivity activity;

    public KeyguardDismissListener(ClosedRingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismissSucceeded() {
        this.activity.proceedToApp(true);
    }
}
