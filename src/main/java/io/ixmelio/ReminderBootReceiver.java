/*
 * Looks up the wake-link state when the boot broadcast arrives and logs its enum name; a throw
 * from the lookup is caught and its class name is logged in place of the state.
 */
package io.ixmelio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.media2.WakeNotifications;

/** Re-arms the daily reminder after boot and logs the outcome. */
public final class ReminderBootReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        String state;
        try {
            state = WakeNotifications.getWakeLinkState(context).name();
        } catch (Throwable error) {
            state = "receiver threw (" + error.getClass().getSimpleName() + ")";
        }
        WakeNotifications.logInfo("ixmelio", "reminder: boot rearm=" + state);
    }
}
