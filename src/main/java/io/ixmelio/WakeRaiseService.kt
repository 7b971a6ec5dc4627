/*
 * Runs a short foreground raise that starts only when a bind arrives soon after a token is set in
 * the companion state. Binding or rebinding calls tryStartRaise. That call uses up the token, sets
 * licensed and asks WakeNotifications to start the service. onStartCommand then uses up licensed,
 * posts the raise notification as a foreground service and schedules stopTask. endRaise ends the
 * raise, called either by stopTask after 8000 ms or by the platform timeout, and refuseStart
 * handles starts that have no license or that fail.
 */
package io.ixmelio

import app.compat.ForegroundCompat
import app.media2.NotificationFactory
import app.media2.WakeNotifications
import app.platform.RaiseChannelSettings
import app.worker.ErrorLog
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.SystemClock

class WakeRaiseService : Service() {
    /**
     * The handler runs on the main looper, so stopTask runs on the main thread, and the same
     * handler must be used to cancel it.
     */
    val handler = Handler(Looper.getMainLooper())
    val stopTask = Runnable { endRaise("the bounded short duration ran out") }
    /**
     * This is set only after a successful foreground start and is cleared by endRaise. refuseStart
     * reads it so a refusal does not tear down a raise that is already running.
     */
    var foregroundStarted = false

    companion object {
        @Volatile @JvmField var bound = false
        @Volatile @JvmField var licensed = false // our own token arrived since the last start
        /**
         * This is an elapsedRealtime timestamp in ms that tryStartRaise compares; null means no
         * token is pending.
         */
        @Volatile @JvmField var tokenTime: Long? = null
    }

    // A bind only licenses a start when a recent token of ours is pending and the core is running.
    fun tryStartRaise() {
        bound = true
        val token = tokenTime
        // A token licenses a start only within 5000 ms of being set and only while
        // wakeLinkChannel is non-null. For example, a token at 10000 and a bind at 14000 give
        // 4000 ms and pass. Clearing tokenTime lets one token license at most one start.
        if (token != null && SystemClock.elapsedRealtime() - token <= 5000L && WakeNotifications.wakeLinkChannel != null) {
            tokenTime = null
            licensed = true
            WakeNotifications.startRaiseService(this)
            return
        }
        WakeNotifications.logInfo("ixmelio", "wake: RAISE_TO_FOREGROUND bound; nothing is started until our own token arrives")
    }

    override fun onBind(intent: Intent): IBinder {
        tryStartRaise()
        return Binder()
    }

    override fun onRebind(intent: Intent) {
        tryStartRaise()
    }

    override fun onUnbind(intent: Intent): Boolean {
        bound = false
        return true
    }

    // A non-licensed or failed start stops the service.
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (!licensed || WakeNotifications.wakeLinkChannel == null) {
            refuseStart(if (licensed) "no running core (ADR-0059 D3)" else "no token of ours licensed it")
            licensed = false
            return START_NOT_STICKY
        }
        // Clearing the flag before the start means any later start command is refused until a new
        // token licenses it.
        licensed = false
        try {
            createChannel()
            // API 34 and later use the short-service start through ForegroundCompat, while older
            // versions use plain startForeground with the same id and notification.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                ForegroundCompat.startShortService(this, buildNotification())
            } else {
                @Suppress("DEPRECATION")
                startForeground(4163, buildNotification())
            }
        } catch (t: Throwable) {
            // foregroundStarted is left unchanged here, so refuseStart keeps a raise that was
            // already running.
            refuseStart("the raise foreground start failed (${t.javaClass.simpleName})")
            return START_NOT_STICKY
        }
        foregroundStarted = true
        // Ends the raise after a bounded duration.
        handler.removeCallbacks(stopTask)
        handler.postDelayed(stopTask, 8000L)
        return START_NOT_STICKY
    }

    fun refuseStart(reason: String) {
        WakeNotifications.logWarn("ixmelio", "wake: raise start refused; $reason")
        // A refused start still posts the notification in the foreground before it decides whether
        // to stop.
        try {
            createChannel()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                ForegroundCompat.startShortService(this, buildNotification())
            } else {
                @Suppress("DEPRECATION")
                startForeground(4163, buildNotification())
            }
        } catch (t: Throwable) {
            WakeNotifications.logInfo("ixmelio", "wake: the refused start could not be satisfied (${t.javaClass.simpleName})")
        }
        // A raise that is already running keeps its notification and its pending stopTask;
        // otherwise the notification is removed and the service stops.
        if (!foregroundStarted) {
            try {
                stopForeground(STOP_FOREGROUND_REMOVE)
            } catch (e: Throwable) {
                logStopFailure(e)
            }
            stopSelf()
        }
    }

    /**
     * The platform calls this when the short-service time limit is reached, and it ends the raise
     * the same way stopTask does.
     */
    override fun onTimeout(startId: Int) {
        endRaise("the platform timed the short service out")
    }

    override fun onDestroy() {
        // Cancelling here keeps a pending stopTask from calling endRaise on a destroyed service.
        handler.removeCallbacks(stopTask)
        super.onDestroy()
    }

    fun endRaise(reason: String) {
        handler.removeCallbacks(stopTask)
        foregroundStarted = false
        try {
            stopForeground(STOP_FOREGROUND_REMOVE)
        } catch (e: Throwable) {
            logStopFailure(e)
        }
        WakeNotifications.logInfo("ixmelio", "wake: raise ended — $reason")
        stopSelf()
    }

    fun createChannel() {
        // Notification channels exist only from API 26, so earlier versions skip channel setup.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        val nm = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        RaiseChannelSettings.ensureChannelSupport()
        val ch: NotificationChannel = NotificationFactory.createRaiseChannel(getString(R.string.wake_raise_channel_name))
        RaiseChannelSettings.applyChannelSettings(ch)
        // Creating a channel with an existing id does not duplicate it, so this runs on every
        // start.
        nm.createNotificationChannel(ch)
    }

    fun buildNotification(): Notification {
        // From API 26 the builder comes from NotificationFactory; earlier versions use the
        // deprecated constructor, which takes no channel.
        val b = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationFactory.newRaiseBuilder(this)
        } else {
            @Suppress("DEPRECATION")
            Notification.Builder(this)
        }
        return b
            .setContentTitle(getString(R.string.wake_raise_channel_name))
            .setSmallIcon(R.drawable.ic_media2_notification)
            .setColor(getColor(R.color.media2_notif_accent))
            .setOngoing(true)
            .setCategory(Notification.CATEGORY_SERVICE)
            .build()
    }

    private fun logStopFailure(t: Throwable) {
        // endRaise and refuseStart both log stop failures through this, recording only the
        // exception class name.
        ErrorLog.logParts("wake: the raise foreground stop failed (", t.javaClass.simpleName, ")", "ixmelio")
    }
}
