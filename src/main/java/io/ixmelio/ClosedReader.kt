package io.ixmelio

import android.content.Context
import android.os.PowerManager
import android.util.Base64
import androidx.annotation.Keep
import androidx.annotation.VisibleForTesting
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import notify.ClosedRead
import app.media2.CoreLiveNotice
import app.media2.GenericNotice
import app.media2.InviteNotice
import app.media2.MayHaveNewNotice
import app.media2.Notice
import app.media2.NotificationHelper
import app.media2.RemovedNotice
import app.media2.RingEvent
import app.media2.ShowNotice
import app.media2.SilentNotice
import app.media2.WakeHold
import app.media2.WakeNotifications
import app.media2.Withdrawal
import app.media2.CommandParser
import app.media2.ScanWindow

/**
 * CLOSED tier, the Android half. When the ixmelio core is not running, an opaque wake's payload
 * (`{h: <hint>}` only) is read by the native reader, and its one rendered line is posted to
 * the system tray from here.
 *
 * Every failure below has the same shape: nothing is posted.
 */
@Keep
object ClosedReader {
    // Arrives via the message data map.
    const val DATA_HINT_KEY = "h"
    /**
     * The dropped-read message spells this count out as a literal.
     */
    const val DECLINED_QUEUE_MAX = 2
    private const val HINT_CHARS = 92
    const val HINT_LEN = 69

    // Each queued declined read gets this much CPU hold.
    const val READ_DEADLINE_MS = 9_000L
    const val READ_LOCK_TAG = "ixmelio:closedread"
    private const val TAG = "ixmelio"

    @VisibleForTesting
    @Volatile
    internal var native: (String, ByteArray, ByteArray?) -> Array<String>? = { container, hint, ringToken ->
        nativeRead(container, hint, ringToken)
    }

    // One reader thread; at most DECLINED_QUEUE_MAX reads wait behind it.
    private val declinedWorker =
        ThreadPoolExecutor(
            1,
            1,
            0L,
            TimeUnit.MILLISECONDS,
            ArrayBlockingQueue(DECLINED_QUEUE_MAX),
            ThreadFactory { runnable ->
                Thread(runnable, "ixmelio-closed-read").apply {
                    // A daemon thread does not keep the process alive on its own.
                    isDaemon = true
                }
            },
        )

    // Supplies a partial wake-lock hold for a declined wake.
    @VisibleForTesting
    @Volatile
    internal var holds: (Context) -> RingEvent = {
        val powerManager = it.applicationContext.getSystemService(Context.POWER_SERVICE) as PowerManager
        val lock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, READ_LOCK_TAG)
        lock.setReferenceCounted(false)
        WakeHold(lock)
    }

    /** Waits until every declined read queued so far has run. */
    @JvmStatic
    fun drainDeclinedForTest() {
        while (true) {
            try {
                // With one thread and a FIFO queue, a no-op that completes means every earlier
                // read has run. A full queue rejects it, so this yields and retries.
                declinedWorker.submit(Runnable {}).get()
                return
            } catch (e: RejectedExecutionException) {
                Thread.yield()
            }
        }
    }

    /**
     * Posts the tray notice for [line] and withdraws the [withdraw] lines first. Returns a short
     * diagnostic for the log.
     */
    @JvmStatic
    fun post(
        context: Context,
        line: Notice,
        withdraw: Withdrawal = Withdrawal.EMPTY,
    ): String {
        // The gate is checked again after the read, because the app data may have been wiped while
        // it ran.
        return ClosedReadGate.unlessNeverOpened(context, "nothing posted (wiped during the read)") {
            val withdrew = if (withdraw == Withdrawal.EMPTY) 0 else NotificationHelper.cancelWithdrawnLines(context, withdraw)
            val posted =
                when (line) {
                    CoreLiveNotice.INSTANCE -> "core live — nothing posted"
                    is SilentNotice -> "nothing posted (${line.reason})"
                    is GenericNotice ->
                        "generic (${line.reason}, sound=${line.sound}) posted=" +
                            NotificationHelper.postWakeAlert(context, null, true, !line.sound, false)
                    is MayHaveNewNotice ->
                        "ADR-0068's notice (${line.reason}) posted=" +
                            NotificationHelper.postWakeAlert(context, null, true, line.quiet, true)
                    is InviteNotice -> {
                        val text =
                            line.name?.let { context.getString(R.string.ixmelio_wake_invite_named, it) }
                                ?: context.getString(R.string.ixmelio_wake_invite_used)
                        "invite used posted=" +
                            NotificationHelper.postWakeNotice(context, null, "Ixmelio", text, null, true, null, null)
                    }
                    is RemovedNotice -> {
                        val text = context.getString(R.string.ixmelio_wake_removed)
                        "removed posted=" +
                            NotificationHelper.postWakeNotice(context, line.conversation, "Ixmelio", text, null, true, null, null)
                    }
                    is ShowNotice -> "show posted=" + NotificationHelper.postNoticeFrom(context, line)
                    // Every kind the parser makes is named above.
                    else -> "nothing posted (an unknown line)"
                }
            if (withdrew == 0) posted else "$posted; withdrew $withdrew"
        }
    }

    // A quiet wake posts no line of its own; it only reports why.
    private fun quietened(line: Notice): Notice =
        when (line) {
            CoreLiveNotice.INSTANCE -> line
            is SilentNotice -> line
            is GenericNotice -> SilentNotice("a quiet wake posts no generic line")
            is MayHaveNewNotice -> SilentNotice("a quiet wake posts no may-have-new notice")
            is InviteNotice -> SilentNotice("a quiet wake posts no invite line")
            is RemovedNotice -> SilentNotice("a quiet wake posts no removal line")
            is ShowNotice -> SilentNotice("a quiet wake posts no message line")
            else -> SilentNotice("a quiet wake posts no line")
        }

    /** Decodes the wake's hint; anything that is not exactly [HINT_LEN] bytes decodes to null. */
    fun hintBytes(hint: String?): ByteArray? {
        // A 69-byte hint is 23 groups of 3 bytes, so unpadded URL-safe Base64 gives exactly 92
        // characters; any other length is rejected before decoding.
        if (hint != null && hint.length == HINT_CHARS) {
            val bytes =
                try {
                    Base64.decode(hint, Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)
                } catch (e: IllegalArgumentException) {
                    return null
                }
            // Checked again after decoding, so only a hint of exactly HINT_LEN bytes reaches the
            // native reader.
            if (bytes.size == HINT_LEN) {
                return bytes
            }
        }
        return null
    }

    /**
     * Answers a wake without the core: gates on whether the app was ever opened, reads the hint
     * through the native reader and posts its line. Returns a short diagnostic for the log.
     */
    fun present(
        context: Context,
        data: Map<String, String>,
        dropQueued: Boolean = false,
        quiet: Boolean = false,
    ): String {
        val app = context.applicationContext
        when (ClosedReadGate.opened(app)) {
            ScanWindow.NEVER -> return "nothing posted (never opened)"
            ScanWindow.EARLIER -> {
                if (quiet) {
                    return "nothing posted (a quiet wake, not opened since boot)"
                }
                // Without a boot-time open the hint is not read; only the may-have-new notice is
                // posted.
                return post(app, MayHaveNewNotice("not opened since boot", false))
            }
            ScanWindow.THIS_BOOT -> {}
        }
        if (dropQueued) {
            // Dropped pushes are reported before any hint is read, so their content is never
            // rendered.
            return post(app, MayHaveNewNotice("queued pushes dropped", true))
        }
        val hint = hintBytes(data[DATA_HINT_KEY]) ?: return "nothing posted (no readable hint)"
        val ringToken = NotificationHelper.readStandingPartition(app)
        val lines =
            try {
                // Any Throwable, including a failed native link, falls back to the generic line
                // instead of crashing the wake.
                native(app.filesDir.absolutePath, hint, ringToken)
            } catch (e: Throwable) {
                WakeNotifications.logWarn(TAG, "closed read: the reader could not run (${e.javaClass.simpleName})")
                null
            }
        // The first entry flags a cancel; the rest is the rendered line and its withdrawals.
        val read =
            if (lines != null && lines.isNotEmpty()) {
                // Entry 0 is the cancel flag, so it is dropped before the rest is parsed.
                val (line, withdraw) = CommandParser.parse(lines.filterIndexed { index, _ -> index != 0 }.toTypedArray()) as Pair<Notice, Withdrawal>
                // A cancel is honoured only when a real line was read; the generic fallback never
                // ends a ring.
                ClosedRead(lines[0] == "1" && line != CommandParser.fallback, line, withdraw)
            } else {
                // A null or empty result from the reader posts the generic line with no cancel and
                // no withdrawals.
                ClosedRead(false, CommandParser.fallback, Withdrawal.EMPTY)
            }
        if (read.cancelsRing && ringToken != null) {
            val appContext = app.applicationContext
            synchronized(ClosedReadGate.lock) {
                // Only end the ring the reader saw; a newer ring stays.
                val current = NotificationHelper.readStandingPartition(appContext)
                // The token is compared under ClosedReadGate.lock, so a ring started after the
                // read is not cleared by this older read.
                if (current != null && current.contentEquals(ringToken)) {
                    NotificationHelper.dismissClosedRing(appContext)
                    WakeNotifications.logInfo(TAG, "closed read: ended a standing ring on a cancel")
                }
            }
        }
        // A quiet wake still withdraws lines and may end the ring; only its own line is replaced
        // by a silent reason.
        return post(app, if (quiet) quietened(read.line) else read.line, read.withdraw)
    }

    /**
     * Queues [present] for a wake the running core declined. The read runs under a CPU hold
     * ([ringEvent] if given, else a fresh one) that is released after it, or at once when the
     * queue is full.
     */
    fun presentDeclined(
        context: Context,
        data: Map<String, String>,
        ringEvent: RingEvent? = null,
        dropQueued: Boolean = false,
        quiet: Boolean = false,
    ): String {
        val app = context.applicationContext
        // This count is taken before queueing, so it can be out of date by the time the task runs.
        val ahead = declinedWorker.queue.size + declinedWorker.activeCount
        val hold: WakeHold? =
            try {
                val source = ringEvent ?: holds(app)
                // Each read ahead may take up to the deadline, so the hold covers them plus this
                // one. With 2 ahead that is 3 × 9,000 = 27,000 ms.
                val timeout = (ahead + 1) * READ_DEADLINE_MS
                (source as WakeHold).also { it.lock.acquire(timeout) }
            } catch (e: Throwable) {
                // A ring event passed in is released on failure; a fresh hold that failed was
                // never acquired.
                if (ringEvent != null) {
                    runCatching { (ringEvent as WakeHold).release() }
                }
                WakeNotifications.logWarn(TAG, "closed read: no CPU hold for a declined wake (${e.javaClass.simpleName})")
                null
            }
        return try {
            declinedWorker.execute {
                try {
                    WakeNotifications.logInfo(
                        TAG,
                        "fcm: wake declined by the running core; closed — " + present(app, data, dropQueued, quiet),
                    )
                } catch (e: Throwable) {
                    WakeNotifications.logWarn(TAG, "closed read: a declined wake's read threw (${e.javaClass.simpleName})")
                } finally {
                    // Released in finally, so a read that throws still gives the CPU back.
                    hold?.release()
                }
            }
            "queued behind $ahead"
        } catch (e: RejectedExecutionException) {
            // When the queue is full, the hold is freed at once instead of running to its timeout.
            hold?.release()
            "dropped — 2 reads already wait; the message stays at the relay"
        }
    }

    @JvmStatic
    external fun nativeRead(
        container: String,
        hint: ByteArray,
        ringToken: ByteArray?,
    ): Array<String>?
}
