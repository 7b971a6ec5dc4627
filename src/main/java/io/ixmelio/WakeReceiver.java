/*
 * Moves each distributor broadcast onto the closed-ring executor under goAsync, where handleWake
 * runs the distributor message handling and logs the action, acked, handed and refusal fields. If
 * handling throws, the exception's class name is logged as the refusal instead.
 */
package io.ixmelio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.ixmelio.core.CallbackAdapter;

import app.media2.ClosedRing;
import app.media2.DistributorBridge;
import app.media2.TaskRunnable;
import app.media2.WakeNotifications;
import app.media2.WakeResult;

/** The distributor wake endpoint: the broadcast is handled off the main
 *  thread under {@code goAsync}, and the outcome is logged. */
public final class WakeReceiver extends BroadcastReceiver {
    public static final int DEFAULT_FLAGS = 0;

    public static void handleWake(Context context, Intent intent) {
        String action = intent.getAction();
        // The same acknowledgement adapter is passed directly and also wrapped in a second adapter
        // for the handler.
        CallbackAdapter acknowledge = new CallbackAdapter(7, context);
        WakeResult result;
        try {
            result = WakeNotifications.handleDistributorMessage(intent, new DistributorBridge(context, (byte) 0),
                    acknowledge, new CallbackAdapter(8, acknowledge));
        } catch (Throwable error) {
            // The fallback result keeps the intent's action and reports acked and handed as false.
            result = new WakeResult(action, false, false, "receiver threw (" + error.getClass().getSimpleName() + ")");
        }
        WakeNotifications.logInfo("ixmelio", "wake: action=" + result.action + " acked=" + result.acked + " handed=" + result.handed
                + " refusal=" + (result.refusal == null ? "-" : result.refusal));
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // goAsync keeps the broadcast open after onReceive returns; the pending result travels
        // with the task to the executor.
        BroadcastReceiver.PendingResult result = goAsync();
        ClosedRing.executor.execute(new TaskRunnable(this, context, intent, result));
    }
}
