/*
 * Calls the reminder poster once per broadcast and logs its posted, cleared and refusal fields,
 * printing "-" when there is no refusal.
 */
package io.ixmelio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.media2.ReminderFired;
import app.media2.WakeNotifications;

/** Posts the daily reminder notification when the reminder fires and logs the outcome. */
public final class ReminderReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        ReminderFired result;
        try {
            result = WakeNotifications.postReminderNotification(context);
        } catch (Throwable error) {
            // A throw becomes a result with posted and cleared false and the exception's class
            // name as the refusal, so the log line is still written.
            result = new ReminderFired("receiver threw (" + error.getClass().getSimpleName() + ")", false, false);
        }
        WakeNotifications.logInfo("ixmelio",
                "reminder: fired posted=" + result.posted + " cleared=" + result.cleared + " refusal=" + (result.refusal == null ? "-" : result.refusal));
    }
}
