package io.ixmelio

import apicompat.OngoingCallChannel
import apicompat.PersonBuilders
import app.worker.ErrorLog
import app.media2.WakeNotifications
import servicecompat.ForegroundCompat

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.graphics.drawable.Icon
import android.media.AudioManager
import android.os.Build
import android.os.IBinder
import android.os.PowerManager

/**
 * A call's foreground lifetime: a `startForeground` that keeps the process
 * and the CPU alive for the whole call. Its notification is
 * `Notification.CallStyle.forOngoingCall(...)` on API 31+, and a plain
 * hang-up `Notification.Action` below API 31 or once Android refused
 * CallStyle. The notification opens [MainActivity].
 */
class CallForegroundService : Service() {

    /**
     * Non-reference-counted, so repeated starts never stack holds and the single release in
     * onDestroy frees it.
     */
    @JvmField
    var wakeLock: PowerManager.WakeLock? = null

    /**
     * CallStyle is used only while Android has not refused it; once refused
     * the flag stays off, so the refusal never repeats on the next
     * `onStartCommand`.
     */
    @JvmField
    var callStyleEnabled = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S

    override fun onBind(intent: Intent?): IBinder? = null

    /**
     * Can run more than once per instance. Each run rebuilds the notification and re-enters the
     * foreground. START_NOT_STICKY means the system does not recreate the service after the
     * process is killed.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        try {
            // The call channel must exist BEFORE startForeground. Below 26 no
            // channels are involved.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
                OngoingCallChannel.prepareChannel()
                val channel = OngoingCallChannel.createChannel(getString(R.string.call_ongoing_channel_id))
                OngoingCallChannel.configureChannel(channel)
                manager.createNotificationChannel(channel)
            }

            // CallStyle may be refused with an `IllegalArgumentException` when
            // the notification is built or posted. The service must still go
            // foreground, so it retries with the plain hang-up action.
            try {
                // After a refusal the flag is already false, so later starts build the plain
                // action first.
                val notification = buildNotification(callStyleEnabled)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    ForegroundCompat.startForeground(this, notification)
                } else {
                    // Both attempts use id 4160, so the fallback reposts the same notification
                    // instead of adding a second one.
                    startForeground(4160, notification)
                }
            } catch (e: IllegalArgumentException) {
                WakeNotifications.logWarn(
                    "ixmelio",
                    "call FGS: CallStyle refused, posting the plain action: $e",
                )
                // Cleared before the rebuild, so this retry and every later start skip CallStyle.
                // If the fallback throws as well, the outer catch stops the service.
                callStyleEnabled = false
                val notification = buildNotification(false)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    ForegroundCompat.startForeground(this, notification)
                } else {
                    startForeground(4160, notification)
                }
            }
            // Set only once the service is in the foreground; an earlier failure leaves the
            // previous value in place.
            instance = this

            // Keep the CPU alive while the call runs with the screen off.
            if (wakeLock == null) {
                wakeLock = (getSystemService(POWER_SERVICE) as PowerManager)
                    .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "ixmelio:call-cpu")
                    .apply { setReferenceCounted(false) }
            }
            // A null lock compares as null, not false, so nothing is acquired. Without a timeout,
            // the hold lasts until onDestroy.
            if (wakeLock?.isHeld == false) wakeLock?.acquire()
        } catch (e: Throwable) {
            WakeNotifications.logWarn("ixmelio", "call FGS start failed (best-effort): $e")
            // Contain the failure: the service stops instead of running half-started.
            stopSelf()
        }
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        // Identity check, so a newer instance is never unhooked by an older one's teardown.
        if (instance === this) instance = null
        // A separate runCatching, so a failed release still lets the audio mode restore run.
        runCatching {
            wakeLock?.takeIf { it.isHeld }?.release()
            wakeLock = null
        }.onFailure { ErrorLog.warn("call FGS wakelock release failed (best-effort): ", "ixmelio", it) }
        // Restore MODE_NORMAL once no call is live. Best-effort: a failure
        // here must not crash teardown.
        runCatching {
            val am = getSystemService(AUDIO_SERVICE) as AudioManager
            // Only MODE_IN_COMMUNICATION is reset; any other mode is left untouched.
            if (am.mode == AudioManager.MODE_IN_COMMUNICATION) am.mode = AudioManager.MODE_NORMAL
        }.onFailure { ErrorLog.warn("call FGS mode restore failed (best-effort): ", "ixmelio", it) }
        super.onDestroy()
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        // Stop the service with the swiped task. Best-effort: a failure is
        // logged only.
        runCatching { stopSelf() }
            .onFailure { ErrorLog.warn("call FGS task-removed reap failed (best-effort): ", "ixmelio", it) }
        super.onTaskRemoved(rootIntent)
    }

    fun buildNotification(callStyle: Boolean): Notification {
        // Tapping the notification opens MainActivity, reusing the instance
        // already on top.
        val contentIntent = PendingIntent.getActivity(
            this,
            0,
            Intent(this, MainActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
            },
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
        )
        val builder =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) OngoingCallChannel.builder(this)
            else @Suppress("DEPRECATION") Notification.Builder(this)
        // CallStyle on API 31+, with hang-up sent to CallRingActionReceiver;
        // below it, where `forOngoingCall` does not exist, a plain action.
        if (callStyle && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val caller = PersonBuilders.builder().setName(getString(R.string.app_name)).build()
            // Both branches send the hang-up with request code 4165 and the same action, so the
            // system matches them as one PendingIntent.
            builder.setStyle(
                Notification.CallStyle.forOngoingCall(
                    caller,
                    PendingIntent.getBroadcast(
                        this,
                        4_165,
                        Intent(this, CallRingActionReceiver::class.java).apply {
                            action = "io.ixmelio.call.ongoing.HANG_UP"
                        },
                        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
                    ),
                ),
            )
        } else {
            // Below CallStyle the notification keeps a hang-up action to the
            // same receiver.
            builder.addAction(
                Notification.Action.Builder(
                    Icon.createWithResource(
                        this, R.drawable.ic_stat_notification,
                    ),
                    getString(R.string.call_notification_action_hang_up),
                    PendingIntent.getBroadcast(
                        this,
                        4_165,
                        Intent(this, CallRingActionReceiver::class.java).apply {
                            action = "io.ixmelio.call.ongoing.HANG_UP"
                        },
                        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
                    ),
                ).build(),
            )
        }
        // With a known call start time the notification shows a running
        // chronometer from it; without one, no time at all.
        val elapsedWhen = WakeNotifications.liveSinceMs
        if (elapsedWhen != null) {
            builder.setWhen(elapsedWhen)
                .setShowWhen(true)
                .setUsesChronometer(true)
        } else {
            builder.setShowWhen(false).setUsesChronometer(false)
        }
        // Ongoing keeps it from being swiped away, and public visibility shows the full content on
        // the lock screen.
        return builder
            .setContentTitle(getString(R.string.app_name))
            .setSmallIcon(R.drawable.ic_stat_notification)
            .setColor(getColor(R.color.bg_base))
            .setContentIntent(contentIntent)
            .setOngoing(true)
            .setCategory(Notification.CATEGORY_CALL)
            .setVisibility(Notification.VISIBILITY_PUBLIC)
            .build()
    }

    /** The running service. Cleared ONLY by its own destroy, so an older
     * instance's teardown can never unhook a newer one. */
    companion object {
        @JvmField
        var instance: CallForegroundService? = null
    }
}
