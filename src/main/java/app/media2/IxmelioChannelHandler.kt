/*
 * Routes method calls from a Flutter channel to one of six command sets, chosen once by the
 * constructor's kind. Kinds 0 and 1 schedule and cancel one expedited JobScheduler job each. Kind
 * 2 posts and clears call-ring and missed-call notifications, keeping the pending grant in
 * RingGrantStore under its lock. Kind 3 turns push registration on and off and keeps the
 * fcm_enabled flag in the ixmelio_wake_link preferences. Kind 4 lists and withdraws delivered
 * notices, and every other kind arms or cancels one reminder alarm, mirrored by the reminder_at_ms
 * preference.
 */
package app.media2

import android.app.AlarmManager
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.SystemClock
import app.worker.ErrorLog
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import app.ixmelio.core.MethodCallDispatcher
import app.dispatch.CallbackDispatcher
import app.worker.JobInfoExtensions
import com.google.firebase.messaging.FirebaseMessaging
import io.flutter.plugin.common.MethodCall
import io.ixmelio.BackgroundDownloadJob
import io.ixmelio.BackgroundFlushJob
import io.ixmelio.CallForegroundService
import io.ixmelio.ClosedReadGate
import io.ixmelio.MainActivity
import io.ixmelio.ReminderReceiver

/**
 * Handles calls for one kind only. A handler built with kind 2 never sees "schedule", and an
 * unknown kind falls into the reminder set rather than failing.
 */
class IxmelioChannelHandler(
    val context: Context,
    val kind: Int
) : MethodCallHandler {
    /**
     * Branches on call.method. Any value a branch does not list answers notImplemented.
     */
    override fun onMethodCall(call: MethodCall, result: ResultHandler) {
        // Kinds are checked before method names. That is why the same name, such as "begin", "end"
        // or "cancel", can mean different things in different sets.
        when (kind) {
            0 -> {
                // Every branch calls result exactly once, either success, error or notImplemented.
                // An early return in the reminder set happens only after it has answered.
                when (call.method) {
                    "begin" -> {
                        // Answers how long the download may keep running; 0 means no background job.
                        var granted = Int.MAX_VALUE
                        // Below Android 12 no job is tried and the answer is 0. Int.MAX_VALUE is
                        // kept only when a job was actually accepted.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            // A null ConnectivityManager counts as "Data Saver does not block", so
                            // the code goes on to scheduling.
                            val cm = context.getSystemService(ConnectivityManager::class.java)
                            // Data Saver only blocks the job when the active network is metered.
                            val dataSaverBlocks = if (cm == null ||
                                cm.restrictBackgroundStatus != ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED
                            ) {
                                false
                            } else {
                                // If there is no active network, or its capabilities cannot be
                                // read, caps is null. With Data Saver on, a null caps counts as
                                // metered and blocks the job.
                                val caps = try {
                                    val active = cm.activeNetwork
                                    if (active != null) cm.getNetworkCapabilities(active) else null
                                } catch (e: SecurityException) {
                                    WakeNotifications.logError(
                                        "IxmelioDownloadHold",
                                        "background download: network state unreadable", e
                                    )
                                    null
                                }
                                // Example: with Data Saver on and an unmetered Wi-Fi network, caps
                                // has NOT_METERED, so this is false and the job is scheduled. On
                                // mobile data it is true, and the answer becomes 0.
                                !(caps != null &&
                                        caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED))
                            }
                            if (dataSaverBlocks) {
                                WakeNotifications.logWarn(
                                    "IxmelioDownloadHold",
                                    "background download: Data Saver restricts background data; no job"
                                )
                                granted = 0
                            } else {
                                // The job id here must equal the one that "end" cancels. Otherwise
                                // "end" would leave this job in place.
                                val info = JobInfoExtensions.expedited(
                                    JobInfo.Builder(
                                        1380074496,
                                        ComponentName(context, BackgroundDownloadJob::class.java)
                                    )
                                ).build()
                                var ok = false
                                try {
                                    // A missing JobScheduler and any result other than
                                    // RESULT_SUCCESS both leave ok false. A thrown
                                    // RuntimeException is logged and ends the same way.
                                    val js = context.getSystemService(JobScheduler::class.java)
                                    ok = js != null &&
                                            js.schedule(info) == JobScheduler.RESULT_SUCCESS
                                } catch (e: RuntimeException) {
                                    WakeNotifications.logError(
                                        "IxmelioDownloadHold",
                                        "background download: schedule threw", e
                                    )
                                }
                                // Every way of not getting the job, whether a null scheduler, a
                                // rejected schedule or a throw, answers 0.
                                if (!ok) {
                                    WakeNotifications.logWarn(
                                        "IxmelioDownloadHold",
                                        "background download: no expedited job"
                                    )
                                    granted = 0
                                }
                            }
                        } else {
                            granted = 0
                        }
                        result.success(granted)
                    }
                    "end" -> {
                        // On Android versions below 12 no job was ever scheduled, so there is
                        // nothing to cancel. The call still answers null.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            context.getSystemService(JobScheduler::class.java)
                                ?.cancel(1380074496)
                        }
                        result.success(null)
                    }
                    else -> result.notImplemented()
                }
            }
            1 -> {
                when (call.method) {
                    "begin" -> {
                        // Works like the kind 0 "begin" but without the Data Saver check. On
                        // Android 12 or later, the only thing that decides the answer is whether
                        // the job was accepted.
                        var granted = Int.MAX_VALUE
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            val info = JobInfoExtensions.expedited(
                                JobInfo.Builder(
                                    1380075008,
                                    ComponentName(context, BackgroundFlushJob::class.java)
                                )
                            ).build()
                            var ok = false
                            try {
                                val js = context.getSystemService(JobScheduler::class.java)
                                ok = js != null &&
                                        js.schedule(info) == JobScheduler.RESULT_SUCCESS
                            } catch (e: RuntimeException) {
                                WakeNotifications.logError(
                                    "IxmelioFlush",
                                    "background flush: schedule threw", e
                                )
                            }
                            if (!ok) {
                                WakeNotifications.logWarn("IxmelioFlush", "background flush: no expedited job")
                                granted = 0
                            }
                        } else {
                            granted = 0
                        }
                        result.success(granted)
                    }
                    "end" -> {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            context.getSystemService(JobScheduler::class.java)
                                ?.cancel(1380075008)
                        }
                        result.success(null)
                    }
                    else -> result.notImplemented()
                }
            }
            2 -> {
                when (call.method) {
                    "present" -> {
                        // A missing callId or shape becomes "". Because the check is isBlank,
                        // whitespace-only values are refused too, and they answer "failed" before
                        // anything is touched.
                        val incomingCallId = call.argument<String>("callId") ?: ""
                        val shape = call.argument<String>("shape") ?: ""
                        if (incomingCallId.isBlank() || shape.isBlank())
                            result.success("failed")
                        else {
                            val appContext = context.applicationContext
                        val outcome = try {
                            val nm = appContext.getSystemService(
                                Context.NOTIFICATION_SERVICE
                            ) as NotificationManager
                            // A null NotificationManager counts as notifications disabled. That
                            // leads to "noRingChannel".
                            val enabled = appContext.getSystemService(
                                NotificationManager::class.java
                            )?.areNotificationsEnabled() == true
                            val fullScreen = WakeNotifications.canUseFullScreenIntent(nm)
                            // Disabled notifications win over the full-screen check. When
                            // notifications are off, the answer is "noRingChannel" whatever the
                            // full-screen grant is.
                            val present = when {
                                !enabled -> "noRingChannel"
                                fullScreen -> "presented"
                                else -> "presentedNoFullScreen"
                            }
                            // On "noRingChannel" no channel is created, no grant is stored and
                            // nothing is posted.
                            if (present == "noRingChannel") present
                            else {
                                // The ring channel and the other channels are created before
                                // posting, so the notification has a channel to go to.
                                WakeNotifications.createCallRingChannel(appContext, nm)
                                NotificationHelper.ensureChannels(appContext)
                                // The grant is stored before the post and under the same lock that
                                // the failure paths use. Clearing pendingRequest here means a new
                                // ring replaces any earlier request.
                                synchronized(RingGrantStore.lock) {
                                    RingGrantStore.pendingGrant = Standing(
                                        incomingCallId, shape, SystemClock.elapsedRealtime()
                                    )
                                    RingGrantStore.pendingRequest = null
                                }
                                // Only a true result from ClosedReadGate.notify counts as
                                // presented. Clearing the ring must use the same tag and id,
                                // "ixmelio.call.ring" and 4162.
                                if (ClosedReadGate.notify(
                                        nm,
                                        "ixmelio.call.ring",
                                        4162,
                                        WakeNotifications.buildRingNotification(
                                            appContext,
                                            incomingCallId,
                                            shape
                                        )
                                    )
                                ) {
                                    // The screen-off watcher is registered only after the system
                                    // has accepted the ring. A refused or thrown post never
                                    // registers it.
                                    ScreenOffWatcher.register(
                                        appContext, "live", MethodCallDispatcher(4)
                                    )
                                    // Answers "presented" or "presentedNoFullScreen", whichever
                                    // was picked before posting.
                                    present
                                } else {
                                    // A ring the system refused leaves no standing grant behind.
                                    synchronized(RingGrantStore.lock) {
                                        RingGrantStore.pendingGrant = null
                                        RingGrantStore.pendingRequest = null
                                    }
                                    "failed"
                                }
                            }
                        } catch (thrown: Throwable) {
                            // Only the exception's class name is logged, not its message.
                            ErrorLog.logParts(
                                "call ring: the ring could not be presented (",
                                thrown.javaClass.simpleName,
                                ")",
                                "ixmelio"
                            )
                            // A failed ring leaves no standing grant behind either.
                            synchronized(RingGrantStore.lock) {
                                RingGrantStore.pendingGrant = null
                                RingGrantStore.pendingRequest = null
                            }
                            "failed"
                        }
                        // The answer is one of four strings: "noRingChannel", "presented",
                        // "presentedNoFullScreen" or "failed".
                        result.success(outcome)
                        }
                    }
                    "fullScreenState" -> {
                        val appContext = context.applicationContext
                    val state = try {
                        val nm = appContext.getSystemService(
                            Context.NOTIFICATION_SERVICE
                        ) as NotificationManager
                        val fullScreen = WakeNotifications.canUseFullScreenIntent(nm)
                        // canRepairFullScreen is asked only to tell the two denied states apart.
                        // It is computed even when full-screen is allowed.
                        val repairable = WakeNotifications.canRepairFullScreen(appContext)
                        // The answer is "allowed" when full-screen intents are allowed,
                        // "deniedRepairable" when they are denied but repairable, and
                        // "deniedNoRepair" otherwise.
                        if (fullScreen) "allowed"
                        else if (repairable) "deniedRepairable"
                        else "deniedNoRepair"
                    } catch (thrown: Throwable) {
                        // A failure while reading answers "allowed", the same as a granted state,
                        // so the caller cannot tell a failed read from a real grant.
                        ErrorLog.logParts(
                            "call ring: the full-screen grant could not be read (",
                            thrown.javaClass.simpleName,
                            ")",
                            "ixmelio"
                        )
                        "allowed"
                    }
                    result.success(state)
                    }
                    "endCall" -> {
                        // Does the same as this set's "end": both run callEnded and answer its
                        // Boolean.
                        result.success(callEnded())
                    }
                    "claimOwedAnswer" -> {
                        // The time is read before the lock is taken. The age below is therefore
                        // measured from the moment of the call.
                        val nowMs = SystemClock.elapsedRealtime()
                        // Reading and clearing inside one lock hands each owed answer to at most
                        // one claim. A second claim gets null even if the first one found the
                        // answer expired.
                        val owed = synchronized(WakeNotifications.owedAnswerLock) {
                            val found = WakeNotifications.owedAnswer
                            WakeNotifications.owedAnswer = null
                            found
                        }
                        // An owed answer is honoured for 60 s after it arrived.
                        val redeemed = if (owed != null) {
                            // Example: if the answer arrived at timeMs 1000 and the current time
                            // is 31000, remaining is 60000 − 30000 = 30000. At 61000 it is 0,
                            // which is not positive, so the answer is dropped and logged.
                            val remainingMs = 60000L - (nowMs - owed.timeMs)
                            if (remainingMs > 0L) {
                                // The OwedAnswer built here holds the remaining time in its time
                                // slot. That slot is sent out as remainingMs.
                                OwedAnswer(remainingMs, owed.partition)
                            } else {
                                WakeNotifications.logWarn("ixmelio", "call ring: owed answer outcome=pastTheBound")
                                null
                            }
                        } else {
                            null
                        }
                        // The caller gets null when nothing was owed or the answer had expired.
                        // Otherwise it gets a map with partition and remainingMs.
                        result.success(
                            redeemed?.let { r ->
                                mapOf(
                                    "partition" to r.partition,
                                    "remainingMs" to r.timeMs
                                )
                            }
                        )
                    }
                    "mediaLive" -> {
                        val where = call.argument<String>("callId")
                        // atMs may arrive as any Number and is converted to Long. A callId or atMs
                        // that is missing answers false.
                        val at = call.argument<Number>("atMs")?.toLong()
                        // Repeating this for the call that is already live answers false and
                        // leaves the first start time alone. Only a new call id moves the clock.
                        if (where == null || at == null || WakeNotifications.liveCallId == where) {
                            result.success(false)
                        } else {
                            // The id and start time are set before the re-post, so
                            // buildNotification can read the new start time.
                            WakeNotifications.liveCallId = where
                            WakeNotifications.liveSinceMs = at
                            WakeNotifications.logInfo("ixmelio", "call FGS: chronometer based at first audio")
                            // With no running call service, nothing is re-posted, but the answer
                            // is still true because the clock was updated.
                            val live = CallForegroundService.instance
                            if (live != null) {
                                try {
                                    val nm = live.getSystemService(
                                        Context.NOTIFICATION_SERVICE
                                    ) as NotificationManager
                                    // Posts with a null tag and id 4160. An accepted post replaces
                                    // the service notification that is already showing.
                                    if (ClosedReadGate.notify(
                                            nm, null, 4160, live.buildNotification(live.callStyleEnabled)
                                        )
                                    ) WakeNotifications.logInfo(
                                        "ixmelio",
                                        "call FGS: notification re-posted with the " +
                                            "first-audio clock"
                                    )
                                } catch (thrown: Throwable) {
                                    // A failed re-post is logged and does not change the true
                                    // answer.
                                    ErrorLog.warn("call FGS re-post failed (best-effort): ", "ixmelio", thrown)
                                }
                            }
                            result.success(true)
                        }
                    }
                    "missedCall" -> {
                        // Answers whatever postMissedCallNotice returns.
                        result.success(WakeNotifications.postMissedCallNotice(context))
                    }
                    "connected" -> {
                        // Does the same as "placed": both start the call service and ask for focus
                        // through callStarted.
                        result.success(callStarted())
                    }
                    "placed" -> {
                        val worked = callStarted()
                        result.success(worked)
                    }
                    "end" -> {
                        // Does the same as "endCall".
                        val worked = callEnded()
                        result.success(worked)
                    }
                    "clearMissedCall" -> {
                        val appContext = context.applicationContext
                        val cleared = try {
                            val nm = appContext.getSystemService(
                                Context.NOTIFICATION_SERVICE
                            ) as NotificationManager
                            // Removes only the notification with tag "ixmelio.call.missed" and id
                            // 4165. A notice posted under any other tag or id stays.
                            nm.cancel("ixmelio.call.missed", 4165)
                            // Answers true once cancel returns without throwing, even if no such
                            // notice was showing.
                            true
                        } catch (thrown: Throwable) {
                            ErrorLog.logParts(
                                "call ring: the missed-call notice could not be cleared (",
                                thrown.javaClass.simpleName,
                                ")",
                                "ixmelio"
                            )
                            false
                        }
                        result.success(cleared)
                    }
                    "cancel" -> {
                        // Answers whatever cancelCallRing returns.
                        result.success(WakeNotifications.cancelCallRing(context))
                    }
                    else -> result.notImplemented()
                }
            }
            3 -> {
                // "handedToPlatform" means only that a token request was started. The token itself
                // arrives later through the completion listener, after this call has already
                // answered.
                var registration = "handedToPlatform"
                // NotificationHelper is used here only through its PushBridge methods.
                val wakeLink: PushBridge = NotificationHelper
                when (call.method) {
                    "reread" -> {
                        val onToken = MethodCallDispatcher(11)
                        // "reread" asks for a token only after "register" has stored fcm_enabled
                        // as true. Unlike "register", it does not check the availability verdict
                        // first.
                        if (!context.applicationContext.getSharedPreferences(
                                "ixmelio_wake_link", Context.MODE_PRIVATE
                            ).getBoolean("fcm_enabled", false)
                        ) {
                            registration = "notEnabled"
                        } else if (!wakeLink.initPush(context)) {
                            registration = "platformFailed"
                        } else {
                            // The token answer goes through CallbackDispatcher to the
                            // ForwardingCallback that wraps the dispatcher built for this verb.
                            val handler = ForwardingCallback(0, onToken)
                            FirebaseMessaging.getInstance().token
                                .addOnCompleteListener(CallbackDispatcher(2, handler))
                        }
                        result.success(registration)
                    }
                    "available" -> {
                        // Answers true only when the verdict is exactly 0. Any other value answers
                        // false.
                        val verdict = X2.d_2.d.b(
                            context.applicationContext,
                            X2.e_2.a
                        )
                        result.success(verdict == 0)
                    }
                    "register" -> {
                        val onToken = MethodCallDispatcher(10)
                        // Any nonzero verdict stops registration before initPush, so the flag is
                        // not set and no token is requested.
                        if (X2.d_2.d.b(
                                context.applicationContext,
                                X2.e_2.a
                            ) != 0
                        ) {
                            WakeNotifications.logInfo("ixmelio", "fcm: Google Play services are not usable on this device")
                            registration = "providerUnavailable"
                        } else {
                            if (!wakeLink.initPush(context)) {
                                registration = "platformFailed"
                            } else {
                                // Auto-init is turned on and fcm_enabled is committed before the
                                // token is requested. A later "reread" or "unregister" then sees
                                // the registration as on.
                                wakeLink.setPushAutoInit(true)
                                context.applicationContext.getSharedPreferences(
                                    "ixmelio_wake_link", Context.MODE_PRIVATE
                                ).edit().putBoolean("fcm_enabled", true).commit()
                                val handler = ForwardingCallback(0, onToken)
                                FirebaseMessaging.getInstance().token
                                    .addOnCompleteListener(CallbackDispatcher(2, handler))
                            }
                        }
                        result.success(registration)
                    }
                    "ringWindowCap" -> {
                        // Only Int and Long values are accepted. A Double, a String or a missing
                        // value becomes null and is refused.
                        val raw = call.argument<Any>("capMs")
                        val capMs: Long? = when (raw) {
                            is Int -> raw.toLong()
                            is Long -> raw
                            else -> null
                        }
                        var ok = true
                        // Example: 30000 is stored as the cap. 0, −5 and a value of 1.5 are each
                        // refused, and the answer is false.
                        if (capMs != null && capMs > 0L) {
                            WakeNotifications.ringWindowCapMs = capMs
                        } else {
                            WakeNotifications.logWarn(
                                "ixmelio",
                                "ring window: a cap that is not a positive integer was refused"
                            )
                            ok = false
                        }
                        result.success(ok)
                    }
                    "unregister" -> {
                        var ok = false
                        // When fcm_enabled is not true, nothing is changed and the answer is
                        // false.
                        if (context.applicationContext.getSharedPreferences(
                                "ixmelio_wake_link", Context.MODE_PRIVATE
                            ).getBoolean("fcm_enabled", false)
                        ) {
                            // Turning FCM off also drops every stored wake-path slot.
                            context.applicationContext.getSharedPreferences(
                                "ixmelio_wake_link", Context.MODE_PRIVATE
                            ).edit()
                                .putBoolean("fcm_enabled", false).also { e ->
                                    Registration.entries.forEach { wake -> e.remove(wake.prefKey) }
                                }.commit()
                            // The preferences are committed before the token calls. If the token
                            // drop throws, the flag is already off, the slots are already gone,
                            // and the answer is false.
                            try {
                                wakeLink.setPushAutoInit(false)
                                wakeLink.deletePushToken()
                                ok = true
                            } catch (thrown: Throwable) {
                                ErrorLog.logParts(
                                    "fcm: the registration drop failed (",
                                    thrown.javaClass.simpleName,
                                    ")",
                                    "ixmelio"
                                )
                            }
                        }
                        result.success(ok)
                    }
                    else -> result.notImplemented()
                }
            }
            4 -> {
                when (call.method) {
                    "deliveredNotices" -> {
                        try {
                            // A throw becomes a channel error with code "unreadable" and the
                            // exception's class name, not a success.
                            result.success(NotificationHelper.listWakeNotices(context))
                        } catch (thrown: Throwable) {
                            result.error(
                                "unreadable",
                                thrown.javaClass.simpleName,
                                null
                            )
                        }
                    }
                    "removeDeliveredIds" -> {
                        // The call's arguments must themselves be a list. Any other shape,
                        // including null, is treated as an empty list.
                        val unreadnotice = call.arguments as? List<*> ?: emptyList<Any?>()
                        // Entries that are not strings are dropped silently. The log below still
                        // counts only the strings.
                        val ids = unreadnotice.filterIsInstance<String>()
                        // With no ids, cancelWithdrawnLines is not called and the count is 0.
                        // Duplicate ids collapse in toSet, so two copies of one id count once in
                        // withdrawn but twice in ids.size.
                        val withdrawn = when {
                            ids.isNotEmpty() -> NotificationHelper.cancelWithdrawnLines(
                                context, Withdrawal(null, false, ids.toSet())
                            )
                            else -> 0
                        }
                        WakeNotifications.logInfo(
                            "ixmelio",
                            "notice sweep: withdrew $withdrawn of ${ids.size}"
                        )
                        // Answers null whatever the count is. The number withdrawn appears only in
                        // the log.
                        result.success(null)
                    }
                    // Anything else goes to the record handler, when one is set.
                    else -> when (val record = WakeNotifications.recordHandler) {
                        // With no record handler, every other method answers notImplemented, the
                        // same as the other sets do.
                        null -> result.notImplemented()
                        else -> record.onMethodCall(call, result)
                    }
                }
            }
            else -> {
                when (call.method) {
                    "schedule" -> {
                        // Only Long and Int are read. Any other type turns into 0 and is refused
                        // below.
                        val rawMs = call.argument<Any>("instantMs")
                        val millis = when (rawMs) {
                            is Long -> rawMs
                            is Int -> rawMs.toLong()
                            else -> 0L
                        }
                        // Example: 0, a negative instant or a value of 1.5 answers false before
                        // anything is written.
                        if (millis <= 0L) {
                            WakeNotifications.logWarn("ixmelio", "reminder: refused a non-positive instant")
                            result.success(false)
                            return
                        }

                        val appContext = context.applicationContext
                        // The instant is written before the alarm is armed. If the write fails,
                        // nothing is armed and the answer is false.
                        val committed = appContext.getSharedPreferences(
                            "ixmelio_wake_link", Context.MODE_PRIVATE
                        ).edit().putLong("reminder_at_ms", millis).commit()
                        if (!committed) {
                            WakeNotifications.logWarn(
                                "ixmelio",
                                "reminder: the mirror write did not commit, so nothing was armed"
                            )
                            result.success(false)
                            return
                        }

                        // Any notice from an earlier reminder is cleared before the new one is
                        // armed.
                        WakeNotifications.clearReminderNotice(appContext)
                        // A failed arm must not leave the mirror claiming a reminder.
                        val armed = WakeNotifications.armReminder(appContext, millis)
                        if (!armed) {
                            // Removing the key keeps the mirror equal to the armed state when
                            // arming fails. The result of this commit is not checked.
                            appContext.getSharedPreferences(
                                "ixmelio_wake_link", Context.MODE_PRIVATE
                            )
                                .edit().remove("reminder_at_ms").commit()
                        }
                        result.success(armed)
                    }
                    "cancel" -> {
                        val appContext = context.applicationContext
                        // The key is removed before the alarm is cancelled. Its commit result is
                        // kept and becomes part of the answer.
                        val committed = appContext.getSharedPreferences(
                            "ixmelio_wake_link", Context.MODE_PRIVATE
                        ).edit().remove("reminder_at_ms").commit()
                        val cancelled = try {
                            val alarms = appContext.getSystemService(Context.ALARM_SERVICE)
                                    as AlarmManager
                            // The alarm cancel matches only a PendingIntent with the same request
                            // code 4164 and the same ReminderReceiver intent. armReminder has to
                            // build its alarm the same way for this cancel to take effect.
                            val fireIntent = PendingIntent.getBroadcast(
                                appContext, 4164,
                                Intent(appContext, ReminderReceiver::class.java),
                                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                            )
                            alarms.cancel(fireIntent)
                            true
                        } catch (thrown: Throwable) {
                            ErrorLog.logParts(
                                "reminder: the alarm could not be cancelled (",
                                thrown.javaClass.simpleName,
                                ")",
                                "ixmelio"
                            )
                            false
                        }
                        // The clear count and the edit do not short-circuit.
                        val countClean = WakeNotifications.clearReminderNotice(appContext)
                        // Answers true only when the mirror removal, the alarm cancel and the
                        // notice clearing all succeeded.
                        result.success(committed && cancelled && countClean)
                    }
                    else -> result.notImplemented()
                }
            }
        }
    }

    /**
     * A call begins, placed or connected: the call service keeps the process and the CPU alive for
     * the whole call, and the call takes voice-communication focus. Both may repeat within one call
     * (the service re-enters the foreground, the focus is asked once), so both verbs start them.
     */
    private fun callStarted(): Boolean {
        // The service start is tried first. A start that throws is logged and makes the result
        // false, but focus is still not asked in that case because && short-circuits.
        val started = try {
            val service = Intent(context, CallForegroundService::class.java)
            // From Android 8 on, startForegroundService is used. The service then has to enter the
            // foreground itself within the system's time limit.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) context.startForegroundService(service)
            else context.startService(service)
            true
        } catch (thrown: Throwable) {
            ErrorLog.warn("call FGS start failed (best-effort): ", "ixmelio", thrown)
            false
        }
        // If the context is not a MainActivity, or it has no ringtone controller, the answer is
        // false even when the service did start.
        return started && (context as? MainActivity)?.ringtone?.requestCallFocus() == true
    }

    /**
     * The call is over: CallRingController's releases, each best-effort and each run whatever the
     * others answer. The service stop also clears the live call, so the next call's mediaLive counts.
     */
    private fun callEnded(): Boolean {
        // If the context is not a MainActivity, or it has no controller, the answer is false at
        // once and nothing is released.
        val controller = (context as? MainActivity)?.ringtone ?: return false
        // The non-short-circuit `and` runs all five releases from left to right. The answer is
        // true only when every one of them returned true.
        return controller.stopCallService() and controller.abandonCallFocus() and
            controller.resetCommunicationMode() and controller.releaseWifiLock() and controller.turnScreenOff()
    }
}
