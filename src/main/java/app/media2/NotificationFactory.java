/*
 * Thin static helpers that build notification builders and channels, register broadcast receivers,
 * create audio focus request builders and convert times, each a single platform call with fixed
 * ids, flags or importance levels.
 */
package app.media2;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import io.ixmelio.WakeRaiseService;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

/**
 * Channel ids must match between builder and channel: "ixmelio.wake.raise" and "ixmelio.reminder" each
 * appear twice.
 */
public abstract class NotificationFactory {

  public static Notification.Builder newRaiseBuilder(WakeRaiseService wakeRaiseService) {
    Notification.Builder builder = new Notification.Builder(wakeRaiseService, "ixmelio.wake.raise"); return builder;
  }

  public static void registerPrivateReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
      // Flag 4 is Context.RECEIVER_NOT_EXPORTED, so other apps cannot send broadcasts to the
      // receiver.
      context.registerReceiver(receiver, filter, 4);
  }

  public static void registerPrivateWakeReceiver(Context context, ScreenOffReceiver receiver, IntentFilter filter) {
      context.registerReceiver(receiver, filter, 4);
  }

  public static Notification.Builder newReminderBuilder(Context context) {
      return new android.app.Notification.Builder(context, "ixmelio.reminder");
  }

  public static Notification.Builder newChannelBuilder(Context context, String channelId) {
    return new Notification.Builder(context, channelId);
  }

  public static NotificationChannel getFcmFallbackChannel(NotificationManager manager) {
    // Returns null until a channel with this id has been created, for example from
    // createFcmFallbackChannel.
    return manager.getNotificationChannel("fcm_fallback_notification_channel");
  }

  public static Notification.Builder withSummaryGroupAlert(Notification.Builder builder) {
    // Value 1 is GROUP_ALERT_SUMMARY: within a group only the summary notification alerts.
    return builder.setGroupAlertBehavior(1);
  }

  public static Notification.Builder withThirtySecondTimeout(Notification.Builder builder) {
    // A notification that is still showing is cancelled 30000 ms, that is 30 seconds, after it is
    // posted.
    return builder.setTimeoutAfter(30000L);
  }

  public static NotificationChannel createFcmFallbackChannel(String name) {
    // Importance 3 is IMPORTANCE_DEFAULT, which makes sound; the 2 used by the raise and quiet
    // channels is IMPORTANCE_LOW, which does not.
    return new NotificationChannel("fcm_fallback_notification_channel", name, 3);
  }

  public static NotificationChannel createRaiseChannel(String name) {
    NotificationChannel notificationChannel = new NotificationChannel(
        "ixmelio.wake.raise",
        name,
        2
    );

    return notificationChannel;
  }

  public static NotificationChannel createQuietChannel(String name) {
      return new NotificationChannel("ixmelio.wake.quiet", name, 2);
  }

  public static NotificationChannel createReminderChannel(String name) {
      return new NotificationChannel("ixmelio.reminder", name, 3);
  }

  public static android.media.AudioFocusRequest.Builder newExclusiveFocusBuilder() {
      // Gain type 4 is AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE.
      return new android.media.AudioFocusRequest.Builder(4);
  }

  public static android.media.AudioFocusRequest.Builder newFocusBuilder(int focusGain) {
      return new android.media.AudioFocusRequest.Builder(focusGain);
  }

  public static String formatIsoDate(LocalDateTime dt) {
      // Keeps only the date part, dropping the time of day.
      return dt.format(DateTimeFormatter.ISO_LOCAL_DATE);
  }

  public static OffsetDateTime toUtcDateTime(Instant instant) {
      // Gives the same instant viewed at offset zero; the point in time does not change.
      return instant.atOffset(ZoneOffset.UTC);
  }

  public static void applyThirtySecondTimeout(Notification.Builder builder) {
    // Same as withThirtySecondTimeout, but the returned builder is discarded.
    builder.setTimeoutAfter(30000L);
  }

}
