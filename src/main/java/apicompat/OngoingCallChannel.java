package apicompat;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

/**
 * The API-26 notification calls of CallForegroundService's ongoing-call notification, kept out of
 * the service so it loads below API 26. The channel and the builder name the same channel id.
 */
public final class OngoingCallChannel {
    /** The ongoing-call channel; its user-visible name is R.string.call_ongoing_channel_id. */
    public static final String CHANNEL_ID = "ixmelio.call.ongoing";

    private OngoingCallChannel() {
    }

    /** Nothing to prepare: the channel is built fresh by createChannel. */
    public static void prepareChannel() {
    }

    /** Low importance: the call notification is re-posted while the call runs and must not sound. */
    public static NotificationChannel createChannel(String name) {
        return new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_LOW);
    }

    /** The call notification is public, so its channel shows it in full on the lock screen too. */
    public static void configureChannel(NotificationChannel channel) {
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
    }

    public static Notification.Builder builder(Context context) {
        return new Notification.Builder(context, CHANNEL_ID);
    }
}
