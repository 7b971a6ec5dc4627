/*
 * Bundles many one-argument functions into one class, choosing the behavior by the kind fixed at
 * construction. The functions format values and bytes as text, post work to the main thread,
 * silence a ringing call notification, report errors to a Flutter result, delete files, and build
 * engines or wake locks. Where a branch uses its input, it first casts it to the type that kind
 * expects, so a mismatched input throws ClassCastException. Branches that act only for side
 * effects return Unit.
 */
package app.ixmelio.core

import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.FlutterJNI
import io.flutter.plugin.common.MethodChannel

/**
 * kind selects the branch. Any value outside 0 to 28 falls to the else branch, which formats a
 * Byte.
 */
class MethodCallDispatcher(private val kind: Int) : (Any?) -> Any? {

    override operator fun invoke(input: Any?): Any? {
        when (this.kind) {
            0 -> {
                // Arrays are printed element by element, nested arrays included.
                if (input is Array<*>) {
                    // A fresh kind-0 instance formats each element, so arrayOf(1, arrayOf(2, 3))
                    // becomes "[1, [2, 3]]". The cast holds because every kind-0 result is a
                    // String.
                    val transform = MethodCallDispatcher(0)
                    return input.joinToString(", ", "[", "]") { transform(it) as CharSequence }
                }
                // Non-arrays use toString, and a null input gives "null".
                return input.toString()
            }
            1 -> {
                return Unit
            }
            2 -> {
                val r = input as Runnable
                // The runnable runs later on the main thread, and this returns without waiting for
                // it.
                android.os.Handler(android.os.Looper.getMainLooper()).post(r)
                return Unit
            }
            3 -> {
                val b = input as Byte
                // Java's formatter adds 256 to a negative Byte for %x, so -1 gives "ff" and 10
                // gives "0a".
                return String.format("%02x", b)
            }
            4 -> {
                val context = input as android.content.Context
                // The time is read once, so the grant lookup and the remaining-window arithmetic
                // use the same instant.
                val now = android.os.SystemClock.elapsedRealtime()
                val appContext = context.applicationContext
                try {
                    val standing: app.media2.Standing?
                    synchronized(app.media2.RingGrantStore.lock) {
                        // The lookup holds the store's lock, and the pending grant's call id is
                        // passed as null when no grant is pending.
                        standing = app.media2.RingGrantStore.findValidGrant(now, app.media2.RingGrantStore.pendingGrant?.callId)
                    }
                    // Replaces a ringing call notification with a silenced one for the rest of the ring window.
                    standing?.let {
                        val nm = appContext.getSystemService("notification") as android.app.NotificationManager
                        // Only a notification showing with exactly this tag and id is replaced. If
                        // none is showing, nothing is posted.
                        val ringing = nm.activeNotifications.any { it.tag == "ixmelio.call.ring" && it.id == 4162 }
                        if (ringing) {
                            nm.cancel("ixmelio.call.ring", 4162)
                            io.ixmelio.ClosedReadGate.notify(
                                nm, "ixmelio.call.ring", 4162,
                                app.media2.WakeNotifications.buildSilencedCallRingNotification(
                                    appContext, it.callId, it.shape,
                                    30_000L - (now - it.postedAtMs)
                                )
                            )
                        }
                    }
                } catch (t: Throwable) {
                    // Any failure, including a failed service cast, is logged and swallowed, so
                    // the caller still gets Unit.
                    app.worker.ErrorLog.logParts("call ring: the ring could not be silenced (", t.javaClass.simpleName, ")", "ixmelio")
                }
                return Unit
            }
            5 -> {
                val context = input as android.content.Context
                return (io.ixmelio.ClosedReadGate.bootCount(context))
            }
            6 -> {
                val context = input as android.content.Context
                return (io.ixmelio.ClosedReader.holds(context))
            }
            7 -> {
                val context = input as android.content.Context
                return (context.getSharedPreferences("ixmelio.ring.closed", 0))
            }
            8 -> {
                val context = input as android.content.Context
                app.media2.NotificationHelper.dismissClosedRingFully(context, false)
                return Unit
            }
            9 -> {
                val b = input as Byte
                return String.format("%02x", b.toInt() and 0xFF)
            }
            10 -> {
                val token = input as String
                // If no channel is registered, the token is dropped rather than queued.
                val host = app.media2.WakeNotifications.fcmWakeLinkChannel
                if (host != null) {
                    // The channel call is posted to the main thread instead of being made from the
                    // current thread.
                    android.os.Handler(android.os.Looper.getMainLooper()).post(app.media2.ChannelDispatchTask(
                        host, "onFcmToken", mapOf("endpoint" to token), null, null, null, 0))
                }
                return Unit
            }
            11 -> {
                // Behaves the same as kind 10.
                val token = input as String
                val host = app.media2.WakeNotifications.fcmWakeLinkChannel
                if (host != null) {
                    android.os.Handler(android.os.Looper.getMainLooper()).post(app.media2.ChannelDispatchTask(
                        host, "onFcmToken", mapOf("endpoint" to token), null, null, null, 0))
                }
                return Unit
            }
            12 -> {
                val req = input as MethodChannel.Result
                // Kinds 12 to 15 each report a fixed error code and message to the Flutter result.
                req.error("insert-failed", "MediaStore refused the row", null)
                return Unit
            }
            13 -> {
                val req = input as MethodChannel.Result
                req.error("open-failed", "could not open the target", null)
                return Unit
            }
            14 -> {
                val req = input as MethodChannel.Result
                req.error("unpend-failed", "the saved file stayed hidden", null)
                return Unit
            }
            15 -> {
                val req = input as MethodChannel.Result
                req.error("io", "could not write to Downloads", null)
                return Unit
            }
            16 -> {
                return Unit
            }
            17 -> {
                return Unit
            }
            18 -> {
                val c = input as android.content.res.AssetFileDescriptor?
                if (c != null) c!!.close()
                return Unit
            }
            19 -> {
                val m = input as Map<*, *>
                val path = m["path"] as? String
                // A missing or non-String path is skipped. The boolean returned by delete is not
                // reported.
                if (path != null) (java.io.File(path!!)).delete()
                return Unit
            }
            20 -> {
                val action = input as kotlin.jvm.functions.Function0<kotlin.Unit>
                return (io.ixmelio.QuickUnlockKey.toMain { action.invoke() })
            }
            21 -> {
                val context = input as android.content.Context
                return (io.ixmelio.QuickUnlockKey.deviceSecure(context))
            }
            22 -> {
                val context = input as android.content.Context
                return (io.ixmelio.QuickUnlockKey.phoneCheck(context))
            }
            23 -> {
                val context = input as android.content.Context
                // Each call builds a new engine with its own FlutterJNI, and nothing here keeps a
                // reference to it.
                return FlutterEngine(context, null, FlutterJNI())
            }
            24 -> {
                val context = input as android.content.Context
                val appCtx = context.applicationContext
                val pm = appCtx.getSystemService("power") as android.os.PowerManager
                // The wake lock is created but not acquired here. It is returned wrapped in
                // WakeHold.
                val lock = pm.newWakeLock(1, "ixmelio:ringwindow")
                // Without reference counting, one release frees the lock no matter how many times
                // it was acquired.
                lock.setReferenceCounted(false)
                return app.media2.WakeHold(lock)
            }
            25 -> {
                val m = input as Map<*, *>
                val path = m["path"] as? String
                // Behaves the same as kind 19.
                if (path != null) (java.io.File(path!!)).delete()
                return Unit
            }
            26 -> {
                val b = input as Byte
                // Kinds 26 and 27 behave the same as kind 3.
                return String.format("%02x", b)
            }
            27 -> {
                val b = input as Byte
                return String.format("%02x", b)
            }
            28 -> {
                // Returns the input unchanged, null included.
                return input
            }
            else -> {
                // Any kind not listed above lands here and expects a Byte; any other input throws
                // ClassCastException.
                return String.format("%02x", input as Byte)
            }
        }
    }
}
