package compat;

import android.app.Notification;
import android.content.Context;

import app.media2.WakeNotifications;

/**
 * Framework calls of the closed-arm ring notification (NotificationHelper), kept apart from the
 * callers so that they are only reached on the API levels that have them.
 */
public final class CallRingBuilder {
    private CallRingBuilder() {
    }

    /** Nothing to set up: the channel classes are part of the framework from API 26. */
    public static void prepare() {
    }

    /** A builder on the call-ring channel that WakeNotifications.createCallRingChannel creates. */
    public static Notification.Builder createBuilder(Context context) {
        return new Notification.Builder(context, WakeNotifications.CALL_RING_CHANNEL);
    }
}
