/*
 * Posts and withdraws message notices, runs a lock-screen call ring limited to thirty seconds, and
 * copies shared content into a temp file under a size cap; it also serves as the push bridge and
 * the biometric prompter. The closed-ring path works in steps. presentClosedRing stores the ring's
 * partition with its wall-clock post time, posts an insistent call notification, registers a
 * screen-off watcher and arms an alarm at post time plus the bound. silenceClosedRing reposts the
 * ring quietly for whatever time remains, and the dismiss, reset and clear methods undo those
 * pieces. Ring timing lives in the top-level ringPostedAt and ringPostedWallClock, guarded by
 * stateLock; on the post and silence paths, ClosedReadGate.lock is taken before stateLock. Message
 * notices share one tag, take ids derived from the conversation, and carry extras that withdrawal
 * and listing read back.
 */
package app.media2

import android.app.Activity
import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.drawable.Icon
import android.net.Uri
import android.os.Build
import android.os.CancellationSignal
import android.os.SystemClock
import android.system.ErrnoException
import android.system.OsConstants
import android.webkit.MimeTypeMap
import biometric.PromptOptions
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging
import compat.CallRingBuilder
import compat.PlatformApi
import io.ixmelio.CallRingActionReceiver
import io.ixmelio.ClosedRingActivity
import io.ixmelio.MainActivity
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.lang.ref.WeakReference
import java.security.SecureRandom
import java.util.Locale
import java.util.UUID
import java.util.concurrent.TimeoutException
import java.util.concurrent.atomic.AtomicLong
import javax.crypto.Cipher
import core.Prompter
import app.media2.WakeNotifications.logInfo
import app.media2.WakeNotifications.logWarn

/**
 * Action on the decline broadcast that both ring notifications send to CallRingActionReceiver.
 */
private const val ACTION_DECLINE_CLOSED = "io.ixmelio.call.ring.DECLINE_CLOSED"

/**
 * Tag on every message and wake notice; cancelWithdrawnLines and listWakeNotices select active
 * notifications by it.
 */
private const val TAG = "ixmelio.wake.notice"

/**
 * Tag that silenceClosedRing looks for when wasCallPresentation is true.
 */
private const val RING_TAG_CALL = "ixmelio.call.ring"

/**
 * Tag of the closed ring and of its silenced repost.
 */
private const val RING_TAG_CLOSED = "ixmelio.call.ring.closed"

/**
 * One id is used with both ring tags, so a tag plus this id names a ring.
 */
private const val RING_NOTIFICATION_ID = 4162

/**
 * Ring lifetime in milliseconds; the alarm fires at post time plus this, and silencing keeps only
 * what remains of it.
 */
private const val RING_BOUND_MS = 30000L

/**
 * Elapsed-realtime stamp of the posted closed ring, or null when none stands; written under
 * stateLock and cleared by resetClosedRing.
 */
var ringPostedAt: Long? = null

/**
 * Wall-clock stamp of the same post, used as the notification's when so readStandingPartition can
 * tie the stored partition to the live ring.
 */
var ringPostedWallClock: Long? = null

object NotificationHelper : PushBridge, Prompter {
    /**
     * Monitor for closedActivityRef and the two ring stamps; the post and silence paths take it
     * inside ClosedReadGate.lock, so code taking both must keep that order to avoid deadlock.
     */
    @JvmField
    val stateLock = Any()

    /**
     * Weak link to a showing ClosedRingActivity; the dismiss methods read and null it in one
     * locked step, so only one caller finishes the activity.
     */
    @JvmField
    var closedActivityRef: WeakReference<ClosedRingActivity>? = null

    /**
     * Volatile, so a replaced provider is seen on every thread; it supplies the preferences file
     * that holds the standing partition.
     */
    @Volatile
    var prefsProvider: kotlin.Function1<@JvmSuppressWildcards Context, @JvmSuppressWildcards SharedPreferences> =
        { c -> c.getSharedPreferences("ixmelio.wake", Context.MODE_PRIVATE) }

    /**
     * Maps the notice's kind to preview text: kind t passes notice.text through, and each other
     * listed kind gets a fixed localized string. A missing sender falls back to a placeholder, and
     * the notice is posted unmuted.
     */
    fun postNoticeFrom(context: Context, notice: ShowNotice): Boolean {
        val conversation = notice.conversation
        val sender = notice.sender ?: context.getString(io.ixmelio.R.string.wake_placeholder_sender)
        val text = when (notice.kind) {
            ShowKind.t -> notice.text
            ShowKind.m -> context.getString(io.ixmelio.R.string.wake_preview_photo)
            ShowKind.v -> context.getString(io.ixmelio.R.string.wake_preview_video)
            ShowKind.p -> context.getString(io.ixmelio.R.string.wake_preview_voice)
            ShowKind.f -> context.getString(io.ixmelio.R.string.wake_preview_file)
            ShowKind.r -> context.getString(io.ixmelio.R.string.wake_preview_reaction)
            ShowKind.g -> context.getString(io.ixmelio.R.string.wake_preview_group)
        }
        return postWakeNotice(context, conversation, sender, text, notice.chat, false, notice.shown, notice.thread)
    }

    /**
     * Returns a status: "noRingChannel" when notifications are disabled, "alreadyStanding" when a
     * closed ring is already active, "failed" when the post fails or a step throws, and otherwise
     * "presented" or "presentedNoFullScreen" depending on full-screen permission.
     */
    @JvmStatic
    fun presentClosedRing(context: Context, partition: ByteArray): String {
        // Both clocks are read once, before locking, so the stored partition, the notification's
        // when and the alarm all refer to the same instant.
        val nowPost = SystemClock.elapsedRealtime()
        val issuedAt = System.currentTimeMillis()
        val app = context.applicationContext
        return synchronized(io.ixmelio.ClosedReadGate.lock) {
            synchronized(stateLock) {
                runCatching {
                    val nm = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                    val notificationManager = app.getSystemService(NotificationManager::class.java)
                    // A null manager counts as notifications disabled.
                    val notificationsEnabled = notificationManager?.areNotificationsEnabled() ?: false
                    val fullScreenGranted = WakeNotifications.canUseFullScreenIntent(nm)
                    if (!notificationsEnabled) "noRingChannel"
                    else {
                        val presented = if (fullScreenGranted) "presented" else "presentedNoFullScreen"
                        // An active ring keeps its own partition and timers; nothing new is stored
                        // or armed.
                        if (isClosedRingActive(nm, RING_TAG_CLOSED)) "alreadyStanding"
                        else {
                            WakeNotifications.createCallRingChannel(app, nm)
                            // The partition is stored before posting; if the post reports false or
                            // anything throws, it is cleared again so no record outlives an absent
                            // ring.
                            storeStandingRing(app, partition, issuedAt)
                            if (!io.ixmelio.ClosedReadGate.notify(nm, RING_TAG_CLOSED, RING_NOTIFICATION_ID,
                                    buildClosedRingNotification(app, nowPost, issuedAt))) {
                                clearStandingPartition(app)
                                "failed"
                            } else {
                                // The stamps are set only after a successful post;
                                // silenceClosedRing needs them to work out the remaining bound.
                                ringPostedAt = nowPost
                                ringPostedWallClock = issuedAt
                                // Screen-off silences the closed ring, as the live ring's watch does.
                                ScreenOffWatcher.register(app, "closed") { silenceClosedRing(it as Context) }
                                // The alarm fires RING_BOUND_MS after nowPost; a ring posted at
                                // 100000 ms elapsed is bounded at 130000 ms.
                                armClosedBound(app, nowPost)
                                presented
                            }
                        }
                    }
                }.getOrElse { e ->
                    logWarn("ixmelio", "call ring: the closed-arm ring could not be presented (${e.javaClass.simpleName})")
                    clearStandingPartition(app)
                    "failed"
                }
            }
        }
    }

    /**
     * Replaces a loud ring with a quiet copy that lasts only the rest of the bound. With
     * wasCallPresentation, the call-ring tag is cancelled and issuedAtHint is taken as its post
     * time; otherwise the closed ring and ringPostedAt are used. The quiet copy is posted under
     * the closed tag in both cases.
     */
    @JvmStatic
    fun silenceClosedRing(context: Context, wasCallPresentation: Boolean = false, issuedAtHint: Long? = null) {
        val nowSilence = SystemClock.elapsedRealtime()
        val app = context.applicationContext
        synchronized(io.ixmelio.ClosedReadGate.lock) {
            synchronized(stateLock) {
                val postedAt = if (wasCallPresentation) issuedAtHint else ringPostedAt
                runCatching {
                    val nm = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                    val tag = if (wasCallPresentation) RING_TAG_CALL else RING_TAG_CLOSED
                    // A null post time ends the method here; return@synchronized leaves both locks
                    // and logs nothing.
                    val posted = postedAt ?: return@synchronized
                    val bound = RING_BOUND_MS
                    // Posted at 100000 and silenced at 112000 gives 30000 − 12000 = 18000 ms left;
                    // silenced at 131000 gives −1000, and nothing happens. A negative post time is
                    // given the full bound.
                    val remaining = if (posted < 0L) bound else bound - (nowSilence - posted)
                    if (remaining <= 0L) return@synchronized
                    // Nothing is reposted if the ring is already gone, for example dismissed or
                    // timed out.
                    if (!isClosedRingActive(nm, tag)) return@synchronized
                    // The closed ring keeps its partition, since its quiet copy carries the same
                    // when; the call presentation's copy gets no wall-clock stamp, so its
                    // partition is cleared.
                    if (wasCallPresentation) clearStandingPartition(app)
                    // The loud ring is cancelled first, and the quiet copy is then posted under
                    // the closed tag with the same id.
                    nm.cancel(tag, RING_NOTIFICATION_ID)
                    val silenced = buildSilencedRingNotification(app, posted, remaining, wasCallPresentation,
                        if (wasCallPresentation) null else ringPostedWallClock)
                    io.ixmelio.ClosedReadGate.notify(nm, RING_TAG_CLOSED, RING_NOTIFICATION_ID,
                        silenced)
                }.onFailure { e ->
                    logWarn("ixmelio", "call ring: the closed-arm ring could not be silenced (${e.javaClass.simpleName})")
                }
            }
        }
    }

    /**
     * Finishes any showing ring activity on its UI thread, resets stamps, watcher and alarm, then
     * cancels the closed notification; returns whether the cancel call completed.
     */
    @JvmStatic
    fun dismissClosedRing(context: Context): Boolean {
        val ring = synchronized(stateLock) { closedActivityRef.also { closedActivityRef = null }?.get() }
        ring?.runOnUiThread { ring.finish() }
        resetClosedRing(context)
        return cancelClosedRingNotification(context)
    }

    /**
     * Like dismissClosedRing, but removes the activity's task, also cancels the live call ring
     * when standing is true, and returns the missed-call notice's result.
     */
    @JvmStatic
    fun dismissClosedRingFully(context: Context, standing: Boolean): Boolean {
        val ring = synchronized(stateLock) { closedActivityRef.also { closedActivityRef = null }?.get() }
        ring?.runOnUiThread { ring.finishAndRemoveTask() }
        resetClosedRing(context)
        clearClosedRing(context, standing)
        return WakeNotifications.postMissedCallNotice(context)
    }

    /**
     * Returns the id of the quiet or alerting wake channel. Below Android O no channel is created,
     * since channels do not exist there. The quiet channel is created directly, while the alerting
     * id is whatever WakeNotifications.ensureNotificationChannel returns.
     */
    fun ensureWakeChannel(context: Context, nm: NotificationManager, muted: Boolean): String {
        val id = if (muted) "ixmelio.wake.quiet" else "ixmelio.wake.v2"
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return id
        if (muted) {
            CallRingBuilder.prepare()
            nm.createNotificationChannel(
                NotificationFactory.createQuietChannel(context.getString(io.ixmelio.R.string.wake_channel_name_quiet)),
            )
            return id
        }
        val name = context.getString(io.ixmelio.R.string.wake_channel_name)
        return WakeNotifications.ensureNotificationChannel(
            nm, "ixmelio.wake.v2",
            "ixmelio.wake",
            name,
        )
    }

    /** Creates both wake channels, the alerting one and the quiet one. */
    fun ensureChannels(context: Context) {
        val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        ensureWakeChannel(context, nm, false)
        ensureWakeChannel(context, nm, true)
    }

    /**
     * Builds the generic wake notice with fixed text; deliveryOnly gives a title-only notice.
     * muted sets only-alert-once, so an update under the same id does not sound again.
     */
    fun buildWakeNotification(
        context: Context,
        conversation: String?,
        muted: Boolean,
        channel: String,
        deliveryOnly: Boolean,
    ): Notification {
        // The pending intent's request code equals the notice id, so conversations with different
        // ids get separate intents.
        val pi = buildWakePendingIntent(context, conversation)
        val nb =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) Notification.Builder(context, channel)
            else @Suppress("DEPRECATION") Notification.Builder(context)
        if (deliveryOnly) {
            nb.setContentTitle(context.getString(io.ixmelio.R.string.wake_notice_delivery_title))
        } else {
            nb.setContentTitle(context.getString(io.ixmelio.R.string.wake_notice_title))
                .setContentText(context.getString(io.ixmelio.R.string.wake_notice_text))
        }
        nb.setSmallIcon(io.ixmelio.R.drawable.ic_notification)
            .setColor(context.getColor(io.ixmelio.R.color.feature_on))
            .setContentIntent(pi)
            .setAutoCancel(true)
            .setCategory(Notification.CATEGORY_MESSAGE)
            .setOnlyAlertOnce(muted)
        return nb.build()
    }

    /**
     * Posts a message notice under the shared tag with a per-conversation id, so a newer notice
     * for a conversation replaces the older one. shown and thread go into extras for
     * cancelWithdrawnLines and listWakeNotices. Returns the gate's result, or false on any throw.
     */
    fun postWakeNotice(
        context: Context,
        conversation: String?,
        sender: String,
        preview: String,
        chat: String?,
        muted: Boolean,
        shown: String?,
        thread: String?,
    ): Boolean {
        val app = context.applicationContext
        return runCatching {
            val nm = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val channel = ensureWakeChannel(app, nm, muted)
            val id = wakeNotificationId(conversation)
            val notification = buildMessageNotification(app, buildWakePendingIntent(app, conversation), channel, sender, preview, chat)
            shown?.let { notification.extras.putString("io.ixmelio.wake.shown", it) }
            thread?.let { notification.extras.putString("io.ixmelio.wake.thread", it) }
            io.ixmelio.ClosedReadGate.notify(nm, TAG, id, notification)
        }.getOrElse { e ->
            logWarn("ixmelio", "closed read: the line could not be posted (${e.javaClass.simpleName})")
            false
        }
    }

    /**
     * Cancels tagged notices that match the conversation's id (only when withdrawal.chat is set
     * and a conversation is given) or whose shown extra is listed in withdrawal.shown. Returns the
     * count cancelled, or 0 on failure.
     */
    fun cancelWithdrawnLines(context: Context, withdrawal: Withdrawal): Int {
        val app = context.applicationContext
        return runCatching {
            val nm = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val target = if (withdrawal.chat) withdrawal.conversation?.let(::wakeNotificationId) else null
            // A null list from the manager is treated as empty.
            val active = nm.getActiveNotifications() ?: emptyArray()
            var taken = 0
            for (sbn in active) {
                if (sbn.tag != TAG) continue
                val shown = sbn.notification.extras.getString("io.ixmelio.wake.shown")
                // For conversation "a", hashCode 97 gives id 97, so the notice with id 97 is
                // cancelled whatever its shown extra.
                val byId = target != null && sbn.id == target
                val byMessage = shown != null && withdrawal.shown.contains(shown)
                if (byId || byMessage) {
                    nm.cancel(sbn.tag, sbn.id)
                    taken++
                }
            }
            taken
        }.getOrElse { e ->
            logWarn("ixmelio", "closed read: a withdrawn line could not be taken down (${e.javaClass.simpleName})")
            0
        }
    }

    /**
     * Posts the generic wake notice. The channel follows deferred, while only-alert-once follows
     * muted. Returns false on any throw.
     */
    @JvmStatic
    fun postWakeAlert(context: Context, conversation: String?, muted: Boolean, deferred: Boolean, deliveryOnly: Boolean): Boolean {
        val app = context.applicationContext
        return runCatching {
            val nm = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val channel = ensureWakeChannel(app, nm, deferred)
            val id = wakeNotificationId(conversation)
            val notification = buildWakeNotification(app, conversation, muted, channel, deliveryOnly)
            io.ixmelio.ClosedReadGate.notify(nm, TAG, id, notification)
        }.getOrElse { e ->
            logWarn("ixmelio", "wake: the notice could not be posted (${e.javaClass.simpleName})")
            false
        }
    }

    /**
     * Opens MainActivity; with a conversation, the intent also carries the conversation and the
     * tap key. Because the request code is per conversation and FLAG_UPDATE_CURRENT is set, a
     * repeat post refreshes that conversation's extras, and conversations whose ids collide share
     * one intent.
     */
    fun buildWakePendingIntent(context: Context, conversation: String?): PendingIntent {
        val requestCode = wakeNotificationId(conversation)
        val intent = Intent(context, MainActivity::class.java).apply {
            // NEW_TASK is needed to start an activity from outside one; SINGLE_TOP hands the
            // intent to an instance already on top instead of stacking a new one.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
            if (conversation != null) {
                putExtra("io.ixmelio.wake.conversation", conversation)
                putExtra("io.ixmelio.wake.tap_key", getOrCreateTapKey(context))
            }
        }
        return PendingIntent.getActivity(
            context,
            requestCode,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
        )
    }

    @Synchronized
    @JvmStatic
    fun getOrCreateTapKey(context: Context): String {
        val prefs = context.applicationContext
            .getSharedPreferences("ixmelio.wake.notice", Context.MODE_PRIVATE)
        val existing = prefs.getString("tap_key", null)
        if (existing != null) return existing
        val bytes = ByteArray(16)
        SecureRandom().nextBytes(bytes)
        // 16 bytes give 32 lowercase hex characters; a byte of −1 formats as "ff".
        val fresh = bytes.joinToString("") { "%02x".format(it) }
        prefs.edit().putString("tap_key", fresh).commit()
        return fresh
    }

    /**
     * Builds a message notice titled by the sender; chat, when set, appears as subtext.
     */
    fun buildMessageNotification(
        context: Context,
        contentIntent: PendingIntent,
        channel: String,
        sender: String,
        preview: String,
        chat: String?,
    ): Notification {
        val nb =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) Notification.Builder(context, channel)
            else @Suppress("DEPRECATION") Notification.Builder(context)
        if (chat != null) nb.setSubText(chat)
        return nb.setContentTitle(sender)
            .setContentText(preview)
            .setSmallIcon(io.ixmelio.R.drawable.ic_notification)
            .setColor(context.getColor(io.ixmelio.R.color.feature_on))
            .setContentIntent(contentIntent)
            .setAutoCancel(true)
            .setCategory(Notification.CATEGORY_MESSAGE)
            .build()
    }

    /**
     * A null conversation gets 4161; otherwise the string's hashCode is used, stepped upward past
     * the reserved ids. A hash of 4160 steps through 4161 and ends at 4162.
     */
    fun wakeNotificationId(conversation: String?): Int {
        if (conversation == null) return 4161
        var id = conversation.hashCode()
        // Steps past the ids kept for fixed notices.
        while (id == 4161 ||
            id == 4160 ||
            id == 4164) id++
        return id
    }

    /**
     * Returns one map per tagged notice that has a shown extra; "id" and "shown" both hold that
     * value, and a missing thread becomes an empty string. Notices without shown, such as those
     * from postWakeAlert, are skipped.
     */
    fun listWakeNotices(context: Context): List<Map<String, String>> {
        val nm = context.applicationContext
            .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        return (nm.getActiveNotifications() ?: emptyArray())
            .filter { it.tag == TAG }
            .mapNotNull { sbn ->
                val shown = sbn.notification.extras.getString("io.ixmelio.wake.shown") ?: return@mapNotNull null
                mapOf(
                    "id" to shown,
                    "thread" to (sbn.notification.extras.getString("io.ixmelio.wake.thread") ?: ""),
                    "shown" to shown,
                )
            }
    }

    /**
     * Clears the partition and cancels the closed notification in every case; standing
     * additionally cancels the live call ring first.
     */
    @JvmStatic
    fun clearClosedRing(context: Context, standing: Boolean) {
        clearStandingPartition(context)
        if (!standing) {
            cancelClosedRingNotification(context)
            return
        }
        WakeNotifications.cancelCallRing(context)
        cancelClosedRingNotification(context)
    }

    /**
     * Removes the partition under ClosedReadGate.lock, so it cannot interleave with a store. JVM
     * monitors are reentrant, so calls from presentClosedRing, which already holds that lock, do
     * not block. Failures are only logged.
     */
    fun clearStandingPartition(context: Context) {
        runCatching {
            synchronized(io.ixmelio.ClosedReadGate.lock) {
                val app = context.applicationContext
                prefsProvider(app).edit().remove("standing_v1").commit()
            }
        }.onFailure { e ->
            logWarn("ixmelio", "call ring: the standing ring's partition could not be cleared (${e.javaClass.simpleName})")
        }
    }

    /**
     * Writes "hex:postedAt" after removing any earlier entry. Bytes 01 to 08 posted at 1700 give
     * "0102030405060708:1700"; a partition that is not exactly 8 bytes leaves no entry at all.
     */
    fun storeStandingRing(context: Context, partition: ByteArray, postedAt: Long) {
        val editor = prefsProvider(context).edit().remove("standing_v1")
        if (partition.size == 8) {
            // Stored with the ring's post time; readStandingPartition matches it against the live ring.
            val hex = partition.joinToString("") { "%02x".format(it) }
            editor.putString("standing_v1", "$hex:$postedAt")
        }
        // If commit reports failure, a second removal is tried, so the cancel path finds no
        // partition rather than a stale one.
        if (!editor.commit()) {
            logWarn("ixmelio", "call ring: the standing ring's partition was not stored; its cancel cannot end it")
            clearStandingPartition(context)
        }
    }

    /**
     * Returns the stored 8 bytes only when a closed ring is live and the stored time equals that
     * notification's when. No live ring, no entry, a malformed entry, a mismatch or an exception
     * all give null, which ties a partition to the exact ring it was stored with.
     */
    @JvmStatic
    fun readStandingPartition(context: Context): ByteArray? {
        val app = context.applicationContext
        return runCatching {
            val nm = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val live = nm.getActiveNotifications()?.firstOrNull {
                it.tag == RING_TAG_CLOSED && it.id == RING_NOTIFICATION_ID
            } ?: return@runCatching null
            val stored = prefsProvider(app).getString("standing_v1", null) ?: return@runCatching null
            val parts = stored.split(':')
            // With the entry "…:1700", a live ring whose when is 1700 passes; a ring posted with
            // any other when fails.
            if (parts.size != 2 || parts[1].toLongOrNull() != live.notification.`when`) return@runCatching null
            val bytes = hexToBytes(parts[0]) ?: return@runCatching null
            if (bytes.size == 8) bytes else null
        }.getOrElse { e ->
            logWarn("ixmelio", "call ring: the standing ring's partition could not be read (${e.javaClass.simpleName})")
            null
        }
    }

    /**
     * true means the cancel call returned, not that a ring was showing.
     */
    fun cancelClosedRingNotification(context: Context): Boolean {
        return runCatching {
            val nm = context.applicationContext
                .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            nm.cancel(RING_TAG_CLOSED, RING_NOTIFICATION_ID)
            true
        }.getOrElse { e ->
            logWarn(
                "ixmelio",
                "call ring: the closed-arm ring could not be cancelled (${e.javaClass.simpleName})",
            )
            false
        }
    }

    /**
     * Undoes presentClosedRing's side effects except the notification itself: the partition, both
     * stamps, the screen-off watcher and the bound alarm. The alarm is cancelled with a rebuilt
     * PendingIntent (same receiver, action and request code as armClosedBound), because
     * AlarmManager matches alarms by intent equality.
     */
    @JvmStatic
    fun resetClosedRing(context: Context) {
        val app = context.applicationContext
        clearStandingPartition(app)
        synchronized(stateLock) {
            ringPostedAt = null
            ringPostedWallClock = null
        }
        ScreenOffWatcher.unregister(app, "closed")
        runCatching {
            val alarm = app.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            val intent = Intent(app, CallRingActionReceiver::class.java).setAction("io.ixmelio.call.ring.BOUND_CLOSED")
            val pending = PendingIntent.getBroadcast(app, 4168, intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            alarm.cancel(pending)
        }.onFailure { e ->
            logWarn("ixmelio", "call ring: the closed-arm bound could not be disarmed (${e.javaClass.simpleName})")
        }
    }

    @JvmStatic
    fun notOkResult(reason: String): Map<String, Any?> = mapOf(
        "ok" to false,
        "reason" to reason,
    )

    /**
     * Reads the content type within a 10-second bound. On success it returns TaggedSignal holding
     * the resolver's answer, which may itself be null.
     */
    @JvmStatic
    fun probeMediaType(source: ContentInfoReader, uri: Uri): WakeNotifications {
        return try {
            // The two specific catches come before the general one. A timeout or a stuck-cap
            // refusal gives SilentSignal, while any other error gives TaggedSignal(null).
            TaggedSignal(TimedCall.runBounded(TimedCall.deadline(10000L), {}) { source.context.contentResolver.getType(uri) } as String?)
        } catch (e: TimeoutException) {
            logWarn("MediaIntake", "an item's type read did not answer within its bound")
            SilentSignal.instance
        } catch (e: CallLimitException) {
            logWarn("MediaIntake", "an item's type read was refused at the stuck cap (${TimedCall.activeCalls.get()} parked)")
            SilentSignal.instance
        } catch (e: Exception) {
            TaggedSignal(null)
        }
    }

    /**
     * Gives null for a null code or one that matches no entry.
     */
    fun wireKindOf(code: String?): ShowKind? = ShowKind.entries.firstOrNull { it.code == code }

    /**
     * Accepts only magic 1 with length 2, or magic 2 with length 2 or 62; the second byte then
     * selects the mode. [2, 1] gives Message, [1, 2] gives Realtime, [1, 1, 0] gives Unknown by
     * length, and an empty packet gives Unknown because magic is null.
     */
    @JvmStatic
    fun parseWakeKind(packet: ByteArray): DeliveryMode {
        // Masking with 0xFF reads the byte as unsigned.
        val magic = packet.firstOrNull()?.toInt()?.and(0xFF)
        val tagged =
            (magic == 1 && packet.size == 2) ||
            (magic == 2 && (packet.size == 2 || packet.size == 62))
        if (!tagged) return DeliveryMode.Unknown
        return when (packet[1].toInt() and 0xFF) {
            1 -> DeliveryMode.Message
            2 -> DeliveryMode.Realtime
            else -> DeliveryMode.Unknown
        }
    }

    /**
     * Opens ClosedRingActivity with the ring's elapsed post time; the answer and staleLive extras
     * are added only when their flags are true. Callers pass different request codes because
     * PendingIntent matching ignores extras, so intents differing only in extras would otherwise
     * collapse into one.
     */
    fun buildRingPendingIntent(
        context: Context,
        requestCode: Int,
        postedAt: Long,
        autoAnswer: Boolean,
        declinedInStandingDevice: Boolean = false,
    ): PendingIntent {
        val intent = Intent(context, ClosedRingActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
            putExtra("io.ixmelio.call.ring.closed.postedAt", postedAt)
            if (autoAnswer) putExtra("io.ixmelio.call.ring.closed.answer", true)
            if (declinedInStandingDevice) putExtra("io.ixmelio.call.ring.closed.staleLive", true)
        }
        return PendingIntent.getActivity(context, requestCode, intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
    }

    /**
     * Closes the pre-opened descriptor in a finally block, so it is released whether
     * receiveSharedMedia returns or throws.
     */
    @JvmStatic
    fun receiveSharedMediaGuarded(
        source: ContentInfoReader,
        uri: Uri,
        cap: Long,
        tmpDir: File,
        stagedMime: String?,
        preOpenedDescriptor: SharedFile? = null,
        progress: AtomicLong? = null,
        reservedDest: File? = null,
    ): Map<String, Any?> {
        return try {
            receiveSharedMedia(source, uri, cap, tmpDir, stagedMime, preOpenedDescriptor, progress, reservedDest)
        } finally {
            preOpenedDescriptor?.close()
        }
    }

    /**
     * Returns a map whose "kind" is "file" on success, or "notAdmitted", "tooBig", "noSpace" or
     * "failed". Oversize input is refused both before the copy, by reported size, and during it,
     * by counted bytes.
     */
    @JvmStatic
    fun receiveSharedMedia(
        source: ContentInfoReader,
        uri: Uri,
        cap: Long,
        tmpDir: File,
        stagedMime: String?,
        preOpenedDescriptor: SharedFile? = null,
        progress: AtomicLong? = null,
        reservedDest: File? = null,
    ): Map<String, Any?> {
        // Failure maps carry only the kind, unlike refusal maps, which add type details.
        fun failure(kind: String) = mapOf("kind" to kind)

        val ownAuthority = source.context.packageName
        val authority = uri.authority
        // Admits only content URIs with a non-empty authority free of '@' whose provider package
        // is known and is not this app's package; a null lookup refuses.
        val intakeAllowed = uri.scheme == "content" &&
            !authority.isNullOrEmpty() &&
            !authority.contains('@') &&
            source.findProviderPackage(authority)?.let { it != ownAuthority } == true
        if (!intakeAllowed) {
            logWarn("MediaIntake", "intake refused a uri outside the allow-list (notAdmitted)")
            return failure("notAdmitted")
        }
        // The size comes from the descriptor or from a query. A failed query leaves name and size
        // null and the copy still runs, so the cap is then enforced only while copying.
        val (name, size) = if (preOpenedDescriptor != null) {
            preOpenedDescriptor.name to preOpenedDescriptor.size
        } else try {
            source.queryFileInfo(uri)
        } catch (e: Exception) {
            logWarn("MediaIntake", "intake metadata read failed (${e.javaClass.simpleName})")
            null to null
        }
        // For example, a reported 12 MB against a 10 MB cap is refused before any file is opened.
        if (size != null && size > cap) {
            return refusal("tooBig", stagedMime)
        }
        // reservedDest lets the caller fix the path; otherwise the file gets a random UUID name in
        // tmpDir.
        val dest = reservedDest ?: File(tmpDir, UUID.randomUUID().toString())
        return try {
            tmpDir.mkdirs()
            val copied = if (preOpenedDescriptor != null) preOpenedDescriptor.descriptor.createInputStream()
                else source.context.contentResolver.openInputStream(uri)
            if (copied == null) return failure("failed")
            var pipeDied = false
            val written = copied.use { input ->
                val copiedLength = FileOutputStream(dest).use { output ->
                    val buffer = ByteArray(65536)
                    var total = 0L
                    while (true) {
                        val read = input.read(buffer)
                        if (read < 0) break
                        total += read
                        // return@use leaves the output's use block, closing the file, and yields
                        // null; the partial file is deleted below and "tooBig" returned. With a
                        // 100000-byte cap and full 65536-byte reads, the second read brings the
                        // total to 131072, so that chunk is never written.
                        if (total > cap) return@use null
                        output.write(buffer, 0, read)
                        // progress holds the bytes written so far.
                        progress?.set(total)
                    }
                    total
                }
                if (copiedLength == null) {
                    dest.delete()
                } else if (preOpenedDescriptor != null) {
                    // The writer's error is read before the descriptor is closed.
                    pipeDied = try {
                        // checkError throws when the writing side closed the pipe with an error,
                        // which fails the copy even though reading ended normally.
                        preOpenedDescriptor.descriptor.parcelFileDescriptor.checkError()
                        false
                    } catch (e: IOException) {
                        true
                    }
                }
                copiedLength
            } ?: return refusal("tooBig", stagedMime)
            if (pipeDied) {
                dest.delete()
                logWarn("SharePipeDied", "a shared item's writer ended with an error")
                return failure("failed")
            }
            // The declared length is tried first, then the stat size; negative values mean unknown
            // and are skipped, so for a pipe no check is made. A declared 5000 with 4096 written
            // fails.
            val pipeLen = if (preOpenedDescriptor != null) {
                preOpenedDescriptor.descriptor.declaredLength.takeIf { it >= 0 }
                    ?: preOpenedDescriptor.descriptor.parcelFileDescriptor.statSize.takeIf { it >= 0 }
            } else null
            if (pipeLen != null && pipeLen != written) {
                dest.delete()
                logWarn("ShareLengthDiffers", "a shared item's copy differs from its descriptor's length")
                return failure("failed")
            }
            // A mismatch with the provider's reported size is only logged, and the file is kept.
            if (preOpenedDescriptor?.size?.let { it != written } == true) {
                logInfo("MediaIntake", "a provider's reported size differs from what it served (kept)")
            }
            mapOf(
                "kind" to "file",
                "path" to dest.path,
                "name" to name,
                "size" to written,
                "typeExtension" to stagedMime?.let { MimeTypeMap.getSingleton().getExtensionFromMimeType(it) },
                "typeClass" to mediaClassOf(stagedMime),
            )
        } catch (e: Exception) {
            // Any throw deletes the file. ENOSPC anywhere in the cause chain, found by errno or by
            // message, gives "noSpace".
            dest.delete()
            logWarn("MediaIntake", "intake hand-over failed (${e.javaClass.simpleName})")
            // The sequence walks e's causes and then appends e itself.
            if (generateSequence(e.cause) { it.cause }.plus(e).any {
                    (it is ErrnoException && it.errno == OsConstants.ENOSPC) ||
                        it.message?.contains("ENOSPC") == true
                }) refusal("noSpace", stagedMime)
            else failure("failed")
        }
    }

    /**
     * Unlike failure, carries the type class and the file extension derived from the received MIME
     * type.
     */
    @JvmStatic
    fun refusal(kind: String, receivedMime: String?): Map<String, Any?> = mapOf(
        "kind" to kind,
        "typeClass" to mediaClassOf(receivedMime),
        "typeExtension" to receivedMime?.let { MimeTypeMap.getSingleton().getExtensionFromMimeType(it) },
    )

    /**
     * Prefix match ignoring case: "IMAGE/PNG" gives image, "audio/mpeg" gives other.
     */
    @JvmStatic
    fun mediaClassOf(mime: String?): String = when {
        mime == null -> "other"
        mime.lowercase(Locale.ROOT).startsWith("image/") -> "image"
        mime.lowercase(Locale.ROOT).startsWith("video/") -> "video"
        else -> "other"
    }

    /**
     * Accepts only lowercase hex of even length: "0a1" and "0A" give null, and "0aff" gives [10,
     * −1].
     */
    fun hexToBytes(hex: String): ByteArray? {
        if (hex.length % 2 != 0) return null
        if (!hex.all { it in "0123456789abcdef" }) return null
        val out = ByteArray(hex.length / 2)
        for (i in out.indices) {
            out[i] = hex.substring(i * 2, i * 2 + 2).toInt(16).toByte()
        }
        return out
    }

    /**
     * ELAPSED_REALTIME_WAKEUP uses the same clock as postedAt and wakes the device;
     * setAndAllowWhileIdle lets the alarm fire in Doze, though the time may be inexact. The intent
     * matches resetClosedRing's, so a reset cancels this alarm.
     */
    fun armClosedBound(context: Context, postedAt: Long) {
        runCatching {
            val alarm = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            val intent = Intent(context, CallRingActionReceiver::class.java)
                .setAction("io.ixmelio.call.ring.BOUND_CLOSED")
            val pending = PendingIntent.getBroadcast(context, 4168, intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            alarm.setAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, postedAt + RING_BOUND_MS, pending)
        }.onFailure { e ->
            logWarn("ixmelio", "call ring: the closed-arm bound could not be armed (${e.javaClass.simpleName})")
        }
    }

    /**
     * Matches the given tag with the shared ring id; a null list gives false.
     */
    fun isClosedRingActive(nm: NotificationManager, tag: String): Boolean {
        return nm.getActiveNotifications()?.any {
            it.tag == tag && it.id == RING_NOTIFICATION_ID
        } == true
    }

    /**
     * From Android S on, uses CallStyle with the app label as caller (a fallback string if the
     * label is blank); below S, a plain title and two actions. The full-screen intent opens the
     * activity without answering, the answer intent opens it with autoAnswer, and FLAG_INSISTENT
     * repeats the sound until the notification is cancelled or acted on.
     */
    fun buildClosedRingNotification(context: Context, postedAt: Long, postedWallClock: Long): Notification {
        val fullScreenIntent = buildRingPendingIntent(context, 4165, postedAt, autoAnswer = false)
        val answerIntent = buildRingPendingIntent(context, 4166, postedAt, autoAnswer = true)
        val declineIntent = PendingIntent.getBroadcast(
            context,
            4167,
            Intent(context, CallRingActionReceiver::class.java).setAction(ACTION_DECLINE_CLOSED),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
        )
        val nb =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) NotificationFactory.withThirtySecondTimeout(CallRingBuilder.createBuilder(context))
            else @Suppress("DEPRECATION") Notification.Builder(context)
        // The when is the wall-clock post time that readStandingPartition compares against.
        nb.setWhen(postedWallClock)
            .setSmallIcon(io.ixmelio.R.drawable.ic_notification)
            .setColor(context.getColor(io.ixmelio.R.color.feature_on))
            .setCategory(Notification.CATEGORY_CALL)
            .setOngoing(true)
            .setContentIntent(fullScreenIntent)
            .setFullScreenIntent(fullScreenIntent, true)
            .setVisibility(Notification.VISIBILITY_PUBLIC)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val caller = PlatformApi.personBuilder()
                .setName(context.applicationInfo.loadLabel(context.packageManager)?.toString()
                    ?.takeIf { it.isNotBlank() } ?: context.getString(io.ixmelio.R.string.closed_ring_caller_fallback))
                .build()
            nb.setStyle(Notification.CallStyle.forIncomingCall(caller, declineIntent, answerIntent))
        } else {
            val action = Icon.createWithResource(context, io.ixmelio.R.drawable.ic_notification)
            nb.setContentTitle(context.getString(io.ixmelio.R.string.closed_ring_title))
                .addAction(Notification.Action.Builder(action, context.getString(io.ixmelio.R.string.call_ring_decline), declineIntent).build())
                .addAction(Notification.Action.Builder(action, context.getString(io.ixmelio.R.string.closed_ring_full_screen), answerIntent).build())
        }
        // The OR keeps the builder's flags and adds insistence.
        return nb.build().apply { flags = flags or Notification.FLAG_INSISTENT }
    }

    /**
     * Quiet repost of a ring: it has no full-screen intent and no insistent flag, and it times out
     * after remainingBound, so it ends when the original bound would. autoAnswer carries
     * silenceClosedRing's wasCallPresentation and is passed to both intents as the staleLive flag,
     * not as an answer request.
     */
    fun buildSilencedRingNotification(context: Context, postedAt: Long, remainingBound: Long, autoAnswer: Boolean, postedWallClock: Long?): Notification {
        val fullScreenIntent = buildRingPendingIntent(context, 4165, postedAt, autoAnswer = false, declinedInStandingDevice = autoAnswer)
        val answerIntent = buildRingPendingIntent(context, 4166, postedAt, autoAnswer = true, declinedInStandingDevice = autoAnswer)
        val action = Icon.createWithResource(context, io.ixmelio.R.drawable.ic_notification)
        val nb =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) NotificationFactory.withSummaryGroupAlert(CallRingBuilder.createBuilder(context).setTimeoutAfter(remainingBound).setGroup("ixmelio.call.ring.silenced"))
            else @Suppress("DEPRECATION") Notification.Builder(context)
        // The when is set only when a wall-clock stamp is given, that is, for the closed ring.
        postedWallClock?.let { nb.setWhen(it) }
        nb.setSmallIcon(io.ixmelio.R.drawable.ic_notification)
            .setColor(context.getColor(io.ixmelio.R.color.feature_on))
            .setCategory(Notification.CATEGORY_CALL)
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .setContentIntent(fullScreenIntent)
            .setVisibility(Notification.VISIBILITY_PUBLIC)
            .setContentTitle(context.getString(io.ixmelio.R.string.closed_ring_title))
            .addAction(Notification.Action.Builder(action, context.getString(io.ixmelio.R.string.call_ring_decline), PendingIntent.getBroadcast(context, 4167, Intent(context, CallRingActionReceiver::class.java).setAction(ACTION_DECLINE_CLOSED), PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)).build())
            .addAction(Notification.Action.Builder(action, context.getString(io.ixmelio.R.string.closed_ring_full_screen), answerIntent).build())
        return nb.build()
    }

    /**
     * Turns push-token auto-initialisation on or off.
     */
    override fun setPushAutoInit(enabled: Boolean) {
        FirebaseMessaging.getInstance().isAutoInitEnabled = enabled
    }

    /**
     * Starts a biometric prompt bound to the cipher's crypto object, with callbacks on the main
     * executor; the returned function cancels the prompt through the signal.
     */
    override fun authenticateWithBiometric(activity: Activity, title: String, cipher: Cipher, callback: (Boolean) -> Unit): () -> Unit {
        val signal = CancellationSignal()
        PlatformApi.preparePrompt()
        PromptOptions.applyTo(PlatformApi.promptBuilder(activity).setTitle(title)).build()
            .authenticate(PlatformApi.cryptoObject(cipher), signal, activity.mainExecutor, BiometricUnlockCallback(callback))
        return { signal.cancel() }
    }

    override fun deletePushToken() {
        FirebaseMessaging.getInstance().deleteToken()
    }

    /**
     * Returns false when initialisation throws or when initializeApp returns null, which it does
     * when no default options are found.
     */
    override fun initPush(context: Context): Boolean {
        val app = try {
            FirebaseApp.initializeApp(context.applicationContext)
        } catch (e: Throwable) {
            logWarn("ixmelio", "fcm: initializeApp threw (${e.javaClass.simpleName})")
            return false
        }
        return app != null
    }
}
