package app.platform;

import android.app.NotificationChannel;

/** The API-26 channel settings of WakeRaiseService's raise channel, kept out of the service. */
public final class RaiseChannelSettings {
    private RaiseChannelSettings() {
    }

    /** Nothing to prepare: NotificationFactory builds the channel itself. */
    public static void ensureChannelSupport() {
    }

    /** The raise notice lasts seconds, so it puts no badge on the launcher icon. */
    public static void applyChannelSettings(NotificationChannel channel) {
        channel.setShowBadge(false);
    }
}
