/*
 * Routes many unrelated callbacks through one object: the constructor fixes a kind number and two
 * captured values, and each interface method casts first and second back to the types its branch
 * expects. The methods that branch on kind are b, d, e, h, v and onMethodCall; a, accept, apply,
 * c, f, g, i, r and apply_2 read first and second the same way for every kind, so a caller must
 * only invoke the method that matches the kind it built. The Flutter handlers in onMethodCall
 * reply through the MethodChannel result and cover device memory and screen flags, read-aloud
 * voices, app install and update checks, a wake lock, and push distributor linking. The other
 * methods handle playback metrics aggregation, encode failure classification, event store batching
 * and camera initialisation futures. The instance holds no mutable state of its own; every update
 * lands on the objects passed in or captured as first and second.
 */
package app.media2

import android.app.Activity
import android.app.ActivityManager
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageInstaller
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.media.DeniedByServerException
import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaDrm
import android.media.MediaDrmResetException
import android.media.NotProvisionedException
import android.media.metrics.NetworkEvent
import android.media.metrics.PlaybackErrorEvent
import android.media.metrics.PlaybackMetrics
import android.media.metrics.PlaybackStateEvent
import android.net.Uri
import android.os.Build
import android.os.StatFs
import android.os.SystemClock
import android.os.Trace
import android.system.ErrnoException
import android.system.OsConstants
import android.util.SparseArray
import com.google.firebase.FirebaseCommonRegistrar
import io.ixmelio.WakeRaiseService
import app.worker.ErrorLog
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.security.MessageDigest
import java.util.Collections
import java.util.Objects
import java.util.concurrent.atomic.AtomicReference
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * Several small callbacks folded into one class; [kind] selects which body runs,
 * [first] and [second] are the values that body works on.
 */
class CallDispatcher(
    @JvmField val kind: Int,
    @JvmField val first: Any?,
    @JvmField val second: Any?,
) : MethodChannel.MethodCallHandler, o0.j_2, K.m0_2, R2.b_2, Q2.g_2, q3.c, q3.a_2, E.L0_2, B3.f, P.a_2, W0.q_2,
    W0.p_2, k2.v_2, W0.i_2 {

    /**
     * Stores kind 15 with the processor as first and the camera as second, which is the order the
     * kind 15 branch of v casts them back in.
     */
    constructor(processor: U.f, camera: E.F_2) : this(15, processor, camera) {
        val map = Collections.EMPTY_MAP
    }

    /**
     * Same layout as the kind 15 constructor, but the processor is a V.e_2, which only the kind 16
     * branch of v accepts.
     */
    constructor(processor: V.e_2, camera: E.F_2) : this(16, processor, camera) {
        val map = Collections.EMPTY_MAP
    }

    /**
     * The order is swapped on purpose: context becomes first and target becomes second. Branches
     * that cast first to Context, such as onMethodCall kinds 0 and 2 and kind 5 of v, rely on this
     * order, so the caller chooses the kind that fits the target it passes.
     */
    constructor(target: Any?, context: Context, kind: Int) : this(kind, context, target)

    /**
     * The composition argument is not kept. Kind 23 stores the transformer as first and the
     * exception as second, and the default branch of b casts second back to k2.S_2.
     */
    constructor(transformer: k2.o0_2, composition: k2.U_2, exception: k2.S_2) : this(23, transformer, exception)

    /**
     * Gives the codec one of only two scores: 0 when k2.K_2.h accepts it for the mime type and
     * requirement, and Integer.MAX_VALUE otherwise, so a lower value always marks an accepted
     * codec.
     */
    override fun a(info: MediaCodecInfo): Int {
        val mimeType = first as String
        val requirement = second as T0.h_2
        return if (k2.K_2.h(info, mimeType, requirement)) 0 else Integer.MAX_VALUE
    }

    /**
     * Ignores kind and passes the a and b fields of the captured g1.e_2, plus the load data, to
     * the listener's i in that argument order.
     */
    override fun accept(listener: Any?) {
        val dispatcher = first as g1.e_2
        val loadData = second as o1.g_2
        (listener as r1.H_2).i(dispatcher.a, dispatcher.b, loadData)
    }

    /**
     * Builds the capture future from options on the first capture config only. The lookups fall
     * back to 100 for quality and 0 for rotation, so a config with no quality option still
     * produces a request with quality 100.
     */
    override fun apply(input: Any?): com.google.common.util.concurrent.ListenableFuture<*> {
        val request = first as K.b_2
        val captureConfigs = second as ArrayList<*>
        val holder = request.d as B4.b_2
        // Only index 0 is read, so an empty captureConfigs list throws an index exception here
        // instead of producing a failed future.
        val quality = (captureConfigs[0] as K.S_2).b.b(K.S_2.g, 100) as Int?
        Objects.requireNonNull(quality)
        val jpegQuality: Int = quality!!
        val rotation = (captureConfigs[0] as K.S_2).b.b(K.S_2.f, 0) as Int?
        Objects.requireNonNull(rotation)
        val rotationDegrees: Int = rotation!!
        // The pipeline is read from the v field of holder.o, and whether it is null alone decides
        // between a real request and the failed future below.
        val pipeline = (holder.o as Y.d_2).v
        // Without a ready pipeline the exception is passed to a FailedFuture and returned, not thrown.
        if (pipeline != null) {
            val processor = pipeline.p as U.f
            return P.g_2.e(O.h_2.p(U.d_2(processor, jpegQuality, rotationDegrees)))
        }
        val failure = Exception("Failed to take picture: pipeline is not ready.")
        return futures.FailedFuture(1, failure)
    }

    /**
     * Kind 21 files a pending format into one of three slots on the metrics object. Every other
     * kind classifies an encode failure and closes the session with the resulting map.
     */
    override fun b(listener: Any?) {
        when (kind) {
            21 -> {
                val eventTime = first as c1.a_2
                val loadData = second as o1.g_2
                val metrics = listener as c1.i_2
                val mediaPeriodId = eventTime.d
                // A load event without a media period id sets nothing, because no session id can
                // be derived from eventTime.b and a null period.
                if (mediaPeriodId != null) {
                    val format = loadData.s as T0.r_2
                    val selectionReason = loadData.p
                    val sessionId = metrics.c.c(eventTime.b, mediaPeriodId)
                    val pending = b0.p_2(format, selectionReason, sessionId)
                    // The slot is chosen by loadData.o: 0 and 2 share p, 1 uses q, 3 uses r, and
                    // any other value drops the pending entry. In c, p later feeds the current
                    // format s with track type 1, q feeds t with 0, and r feeds u with 2.
                    when (loadData.o) {
                        0, 2 -> metrics.p = pending
                        1 -> metrics.q = pending
                        3 -> metrics.r = pending
                    }
                }
                return
            }

            else -> {
                // Second must be the k2.S_2 exception and the listener an EncodeSessionRef; the
                // kind 23 constructor places the exception there.
                val exception = second as k2.S_2
                val holder = listener as EncodeSessionRef
                val session = holder.session
                val errorCode = exception.n

                // A codec taken back by the system reports error 1101 somewhere in the cause chain.
                var reclaimed = false
                var candidate: Throwable? = exception
                // Walks the whole cause chain, so a wrapper exception whose cause is a
                // CodecException with error code 1101 still counts as reclaimed.
                while (candidate != null) {
                    if (candidate is MediaCodec.CodecException && candidate.errorCode == 1101) {
                        reclaimed = true
                        break
                    }
                    candidate = candidate.cause
                }

                // noSpace starts true and is cleared only when the chain runs out without a match.
                // Either an ErrnoException carrying ENOSPC or any message containing the text
                // ENOSPC counts, so IOException("write failed: ENOSPC") is treated as a full disk.
                var noSpace = true
                var current: Throwable? = exception
                while (true) {
                    if (current == null) {
                        noSpace = false
                        break
                    }
                    if (current is ErrnoException && current.errno == OsConstants.ENOSPC) {
                        break
                    }
                    val message = current.message
                    if (message != null && message.contains("ENOSPC")) {
                        break
                    }
                    current = current.cause
                }

                val backgrounded = session.endSeen
                // A non-null snapshot from the progress timer is used as is, and no classification
                // runs. Otherwise the order of checks sets the priority: no space first, then
                // codec reclaimed, then 7002 while backgrounded, then the code table. For example,
                // code 7002 with ENOSPC in the chain gives noSpace.
                var map: Map<String, Any?>? = session.progressTimer.snapshot() as Map<String, Any?>?
                if (map == null) {
                    map = if (noSpace) {
                        mapOf("kind" to "noSpace")
                    } else if (reclaimed) {
                        mapOf(
                            "kind" to "interrupted",
                            "cause" to "codecReclaimed",
                            "backgrounded" to backgrounded
                        )
                    } else if (errorCode == 7002 && backgrounded) {
                        mapOf(
                            "kind" to "interrupted",
                            "cause" to "processFrozen",
                            "backgrounded" to true
                        )
                    } else {
                        val failureKind: String
                        // 3001 and 3003 give noDecoder, 3002 gives decodeError, and 4001 and 4002
                        // give encodeError. 4003 gives unsupported, codes in
                        // ThumbnailUtils.errorCodes give ioError, and everything else gives
                        // other.
                        if (errorCode != 3001 && errorCode != 3003) {
                            if (errorCode == 3002) {
                                failureKind = "decodeError"
                            } else if (errorCode == 4003) {
                                failureKind = "unsupported"
                            } else if (errorCode != 4001 && errorCode != 4002) {
                                failureKind = if (ThumbnailUtils.errorCodes.contains(errorCode)) {
                                    "ioError"
                                } else {
                                    "other"
                                }
                            } else {
                                failureKind = "encodeError"
                            }
                        } else {
                            failureKind = "noDecoder"
                        }
                        // The chosen kind string goes to ThumbnailUtils.failureInfo, and the map
                        // it returns is what gets logged and handed to finish. For example, code
                        // 4002 yields the encodeError map.
                        ThumbnailUtils.failureInfo(failureKind)
                    }
                }

                // The log detail prefers the map's class entry and falls back to cause. A
                // reclaimed codec with code 4001 logs "(code 4001, interrupted codecReclaimed)",
                // and the noSpace map adds no suffix.
                val detail = map["class"] ?: map["cause"]
                val suffix = if (detail == null) "" else " $detail"
                WakeNotifications.logWarn("MediaPrepare", "an encode failed (code $errorCode, ${map["kind"]}$suffix)")
                // The session is finished with the same map that was logged, whether it came from
                // the snapshot or from classification.
                session.finish(map)
                return
            }
        }
    }

    /**
     * Handles one batch of player events. events.a is read by position with keyAt and by key with
     * get, and each event key has a matching event time in eventTimes.e. The method updates
     * session tracking, DRM type, errors, track formats, network type and playback state, in that
     * order.
     */
    override fun c(listener: Any?, events: T0.p_2) {
        val eventTimes = first as c1.d_2
        val player = second as T0.U_2
        val metrics = listener as c1.i_2
        val eventTimeMap = eventTimes.e
        // The first pass copies the event time for every key in the batch into a local
        // SparseArray. Later lookups with !! therefore only succeed for keys present in this
        // batch, and an event key missing from eventTimes.e fails at the cast here.
        val array = SparseArray<c1.a_2>(events.a.size())
        for (i in 0 until events.a.size()) {
            val flags = events.a
            com.google.common.base.Preconditions.checkElementIndex(i, flags.size())
            val key = flags.keyAt(i)
            val eventTime = eventTimeMap.get(key) as c1.a_2
            array.append(key, eventTime)
        }
        // An empty batch returns before anything else, so network type and playback state are not
        // re-evaluated when no events arrive.
        if (events.a.size() == 0) {
            return
        }

        // The second pass follows the key order of events.a. Keys 0 and 11 prune the session map
        // while holding the lock on metrics.c, and every other key passes its event time to
        // metrics.c.e.
        var index = 0
        while (index < events.a.size()) {
            val flags = events.a
            com.google.common.base.Preconditions.checkElementIndex(index, flags.size())
            val key = flags.keyAt(index)
            val eventTime = array.get(key)!!
            // For key 0, sessions.e is replaced with the new event's b before the sweep. A session
            // survives only when session.b(old, new) is true and session.a(eventTime) is false. A
            // removed session that matches the current id f is passed to sessions.a first, and one
            // whose e is set is reported to the listener d.
            if (key == 0) {
                val sessions = metrics.c
                synchronized(sessions) {
                    // requireNonNull throws when the listener d is unset, so that listener must be
                    // in place before any event with key 0 or 11 arrives.
                    Objects.requireNonNull(sessions.d)
                    val previousTimeline = sessions.e
                    sessions.e = eventTime.b
                    val iterator = sessions.c.values.iterator()
                    while (iterator.hasNext()) {
                        val session = iterator.next() as c1.e_2
                        if (session.b(previousTimeline, sessions.e) && !session.a(eventTime)) {
                            continue
                        }
                        iterator.remove()
                        if (session.a == sessions.f) {
                            sessions.a(session)
                        }
                        if (session.e) {
                            sessions.d.d(eventTime, session.a)
                        }
                    }
                    sessions.d(eventTime)
                }
            } else if (key == 11) {
                // For key 11, the only removal test is session.a(eventTime); sessions.e is not
                // touched. Removed sessions follow the same rule as key 0: current-session
                // handling first, then the listener for those with e set.
                val sessions = metrics.c
                val reason = metrics.l
                synchronized(sessions) {
                    Objects.requireNonNull(sessions.d)
                    val removedByTransition = reason == 0
                    val iterator = sessions.c.values.iterator()
                    while (iterator.hasNext()) {
                        val session = iterator.next() as c1.e_2
                        if (session.a(eventTime)) {
                            iterator.remove()
                            val isCurrent = session.a == sessions.f
                            if (isCurrent) {
                                sessions.a(session)
                            }
                            if (session.e) {
                                if (removedByTransition && isCurrent) {
                                    val finished = session.f
                                }
                                sessions.d.d(eventTime, session.a)
                            }
                        }
                    }
                    sessions.d(eventTime)
                }
            } else {
                metrics.c.e(eventTime)
            }
            index++
        }

        // One timestamp serves every event built below, so their times since creation,
        // elapsedRealtime minus metrics.e, agree within a batch.
        val elapsedRealtime = SystemClock.elapsedRealtime()
        // Key 0 also pushes its event time's b and d into metrics.c, but only while the metrics
        // builder k exists.
        if (events.a.get(0)) {
            val eventTime = array.get(0)!!
            if (metrics.k != null) {
                metrics.c(eventTime.b, eventTime.d)
            }
        }

        // Groups are scanned in order, and within each group only tracks marked in group.e are
        // considered. The search stops at the first selected track whose format carries DRM init
        // data.
        if (events.a.get(2) && metrics.k != null) {
            val groups = (player as b1.C_2).I().a.listIterator(0)
            var drmInitData: T0.n? = null
            // First DRM init data among the selected tracks.
            search@ while (groups.hasNext()) {
                val group = groups.next() as T0.g0_2
                for (track in 0 until group.a) {
                    if (group.e[track]) {
                        drmInitData = group.b.d[track].r
                        if (drmInitData != null) {
                            break@search
                        }
                    }
                }
            }
            if (drmInitData != null) {
                val builder = metrics.k as PlaybackMetrics.Builder
                // drmType stays 1 when no scheme uuid matches T0.f.d, T0.f.e or T0.f.c. Otherwise
                // the first matching scheme in order decides: schemes [unknown, T0.f.e, T0.f.d]
                // give 2.
                var drmType = 1
                for (scheme in 0 until drmInitData.q) {
                    val uuid = drmInitData.n[scheme].o
                    if (uuid == T0.f.d) {
                        drmType = 3
                        break
                    } else if (uuid == T0.f.e) {
                        drmType = 2
                        break
                    } else if (uuid == T0.f.c) {
                        drmType = 6
                        break
                    }
                }
                builder.setDrmType(drmType)
            }
        }

        // Key 1011 only bumps the counter A; nothing is reported here.
        if (events.a.get(1011)) {
            metrics.A++
        }

        // A stored error is reported once. After the event is queued, B is set and o is cleared,
        // so the next batch does not report it again.
        val error = metrics.o
        if (error != null) {
            val errorCode = error.n
            val context = metrics.a
            // lastIoErrorFatal holds when metrics.w is 4, and picks 10 over 11 for Y0.v_2 and
            // T0.N_2 causes below.
            val lastIoErrorFatal = metrics.w == 4
            val errorInfo: C0.n
            // Error code 1001 skips all cause inspection and reports 20. Every other code walks
            // the checks below, where the first match wins.
            if (errorCode != 1001) {
                var isRendererError = false
                var formatSupport = 0
                // Only b1.l_2 errors carry the p and t fields. For any other type, isRendererError
                // stays false and the three renderer checks below are skipped.
                if (error is b1.l_2) {
                    isRendererError = error.p == 1
                    formatSupport = error.t
                }
                // The !! means an error without a cause throws here, before any event is built.
                val cause = error.cause!!
                errorInfo = if (cause is IOException) {
                    if (cause is Y0.w_2) {
                        C0.n(5, cause.p, 3)
                    } else if (cause is Y0.v_2 || cause is T0.N_2) {
                        C0.n(if (lastIoErrorFatal) 10 else 11, 0, 3)
                    } else {
                        val isHttpError = cause is Y0.u_2
                        // For Y0.u_2 and Y0.C_2 causes, a W0.v_2 connectivity value of 1 gives 3
                        // whatever the underlying cause. Otherwise an unknown host gives 6, a
                        // timeout gives 7, a Y0.u_2 with o equal to 1 gives 4, and anything else
                        // gives 8.
                        if (isHttpError || cause is Y0.C_2) {
                            if (W0.v_2.a(context).b() == 1) {
                                C0.n(3, 0, 3)
                            } else {
                                val networkCause = cause.cause
                                if (networkCause is UnknownHostException) {
                                    C0.n(6, 0, 3)
                                } else if (networkCause is SocketTimeoutException) {
                                    C0.n(7, 0, 3)
                                } else if (isHttpError && (cause as Y0.u_2).o == 1) {
                                    C0.n(4, 0, 3)
                                } else {
                                    C0.n(8, 0, 3)
                                }
                            }
                        } else if (errorCode == 1002) {
                            C0.n(21, 0, 3)
                        } else if (cause is g1.c) {
                            val drmCause = cause.cause!!
                            if (drmCause is MediaDrm.MediaDrmStateException) {
                                val subErrorCode = W0.K_2.z(drmCause.diagnosticInfo)
                                val code = when (W0.K_2.y(subErrorCode)) {
                                    6002 -> 24
                                    6003 -> 28
                                    6004 -> 25
                                    6005 -> 26
                                    else -> 27
                                }
                                C0.n(code, subErrorCode, 3)
                            } else if (drmCause is MediaDrmResetException) {
                                C0.n(27, 0, 3)
                            } else if (drmCause is NotProvisionedException) {
                                C0.n(24, 0, 3)
                            } else if (drmCause is DeniedByServerException) {
                                C0.n(29, 0, 3)
                            } else if (drmCause is g1.k_2) {
                                C0.n(23, 0, 3)
                            } else if (drmCause is g1.a_2) {
                                C0.n(28, 0, 3)
                            } else {
                                C0.n(30, 0, 3)
                            }
                        } else if (cause is Y0.r_2 && cause.cause is FileNotFoundException) {
                            val fileCause = cause.cause!!.cause
                            if (fileCause is ErrnoException && fileCause.errno == OsConstants.EACCES) {
                                C0.n(32, 0, 3)
                            } else {
                                C0.n(31, 0, 3)
                            }
                        } else {
                            C0.n(9, 0, 3)
                        }
                    }
                } else if (isRendererError && (formatSupport == 0 || formatSupport == 1)) {
                    C0.n(35, 0, 3)
                } else if (isRendererError && formatSupport == 3) {
                    C0.n(15, 0, 3)
                } else if (isRendererError && formatSupport == 2) {
                    C0.n(23, 0, 3)
                } else if (cause is k1.o_2) {
                    C0.n(13, W0.K_2.z(cause.q), 3)
                } else if (cause is k1.m_2) {
                    C0.n(14, cause.n, 3)
                } else if (cause is OutOfMemoryError) {
                    C0.n(14, 0, 3)
                } else if (cause is d1.r_2) {
                    C0.n(17, 0, 3)
                } else if (cause is d1.s_2) {
                    C0.n(18, cause.n, 3)
                } else if (cause is MediaCodec.CryptoException) {
                    val cryptoErrorCode = cause.errorCode
                    val code = when (W0.K_2.y(cryptoErrorCode)) {
                        6002 -> 24
                        6003 -> 28
                        6004 -> 25
                        6005 -> 26
                        else -> 27
                    }
                    C0.n(code, cryptoErrorCode, 3)
                } else {
                    C0.n(22, 0, 3)
                }
            } else {
                errorInfo = C0.n(20, 0, 3)
            }
            // The error object itself is attached as the exception; only the code and sub code
            // fields of errorInfo reach the event.
            val event: PlaybackErrorEvent = PlaybackErrorEvent.Builder()
                .setTimeSinceCreatedMillis(elapsedRealtime - metrics.e)
                .setErrorCode(errorInfo.b)
                .setSubErrorCode(errorInfo.c)
                .setException(error)
                .build()
            // Events are submitted to the executor metrics.b rather than reported inline, so any
            // failure during reporting does not surface in this call.
            metrics.b.execute(a1.x0_2(8, metrics, event))
            metrics.B = true
            metrics.o = null
        }

        // When key 2 shows that at least one of the three track types is present, each current
        // format whose type is now absent is cleared and a null change is reported: type 1 for
        // video, 0 for audio, 2 for text. When none of the three is present, nothing is cleared.
        if (events.a.get(2)) {
            val tracks = (player as b1.C_2).I()
            val hasVideo = tracks.a(2)
            val hasAudio = tracks.a(1)
            val hasText = tracks.a(3)
            if (hasVideo || hasAudio || hasText) {
                if (!hasVideo && !Objects.equals(metrics.s, null)) {
                    val reason = if (metrics.s == null) 1 else 0
                    metrics.s = null
                    metrics.e(1, elapsedRealtime, null, reason)
                }
                if (!hasAudio && !Objects.equals(metrics.t, null)) {
                    val reason = if (metrics.t == null) 1 else 0
                    metrics.t = null
                    metrics.e(0, elapsedRealtime, null, reason)
                }
                if (!hasText && !Objects.equals(metrics.u, null)) {
                    val reason = if (metrics.u == null) 1 else 0
                    metrics.u = null
                    metrics.e(2, elapsedRealtime, null, reason)
                }
            }
        }

        // A pending slot is applied only when metrics.a accepts it, and a change is reported only
        // when the format differs from the current one. A reason of 0 on the first format becomes
        // 1: with s null and reason 0 the event says 1, and with s set it says 0.
        if (metrics.a(metrics.p)) {
            val pending = metrics.p
            val format = pending.p as T0.r_2
            // Only the p slot checks format.v. A value of -1 leaves p pending for a later batch
            // instead of clearing it.
            if (format.v != -1) {
                val reason = pending.o
                if (!Objects.equals(metrics.s, format)) {
                    val trackReason = if (metrics.s == null && reason == 0) 1 else reason
                    metrics.s = format
                    metrics.e(1, elapsedRealtime, format, trackReason)
                }
                metrics.p = null
            }
        }

        // The q slot has no v check, so any accepted pending audio entry is applied or dropped in
        // this batch.
        if (metrics.a(metrics.q)) {
            val pending = metrics.q
            val format = pending.p as T0.r_2
            val reason = pending.o
            if (!Objects.equals(metrics.t, format)) {
                val trackReason = if (metrics.t == null && reason == 0) 1 else reason
                metrics.t = format
                metrics.e(0, elapsedRealtime, format, trackReason)
            }
            metrics.q = null
        }

        // The r slot follows the q rules, using track type 2 and the current format u.
        if (metrics.a(metrics.r)) {
            val pending = metrics.r
            val format = pending.p as T0.r_2
            val reason = pending.o
            if (!Objects.equals(metrics.u, format)) {
                val trackReason = if (metrics.u == null && reason == 0) 1 else reason
                metrics.u = format
                metrics.e(2, elapsedRealtime, format, trackReason)
            }
            metrics.r = null
        }

        // Maps the W0.v_2 value to a network type, for example 1 to 9 and 7 to 3. 6, 8 and
        // anything above 10 fall to 1. An event goes out only when the mapped value differs from
        // metrics.n.
        val networkType = when (W0.v_2.a(metrics.a).b()) {
            0 -> 0
            1 -> 9
            2 -> 2
            3 -> 4
            4 -> 5
            5 -> 6
            7 -> 3
            9 -> 8
            10 -> 7
            else -> 1
        }
        if (networkType != metrics.n) {
            metrics.n = networkType
            val event: NetworkEvent = NetworkEvent.Builder()
                .setNetworkType(networkType)
                .setTimeSinceCreatedMillis(elapsedRealtime - metrics.e)
                .build()
            metrics.b.execute(a1.x0_2(7, metrics, event))
        }

        val exoPlayer = player as b1.C_2
        // The v flag survives only while M() returns 2. x clears whenever g0.f is null and is set
        // by a key 10 event.
        if (exoPlayer.M() != 2) {
            metrics.v = false
        }
        exoPlayer.d0()
        if (exoPlayer.g0.f == null) {
            metrics.x = false
        } else if (events.a.get(10)) {
            metrics.x = true
        }
        // State 13 holds while x is set. Otherwise v gives 5 and playback state 4 gives 11. State
        // 2 gives 2 after a previous state of 0, 2 or 12; otherwise it gives 7 when L() is false,
        // else 10 or 6 by g0.n. State 3 gives 4, 9 or 3 the same way. State 1 gives 12, or 0
        // before any state was set, and other values keep the previous state. For example,
        // previous 3, state 2, L() true and g0.n 0 give 6.
        val playbackState = exoPlayer.M()
        var state = 13
        if (metrics.v) {
            state = 5
        } else if (!metrics.x) {
            if (playbackState == 4) {
                state = 11
            } else {
                state = 12
                if (playbackState == 2) {
                    val previous = metrics.m
                    if (previous != 0 && previous != 2 && previous != 12) {
                        if (!exoPlayer.L()) {
                            state = 7
                        } else {
                            exoPlayer.d0()
                            state = if (exoPlayer.g0.n != 0) 10 else 6
                        }
                    } else {
                        state = 2
                    }
                } else if (playbackState == 3) {
                    if (!exoPlayer.L()) {
                        state = 4
                    } else {
                        exoPlayer.d0()
                        state = if (exoPlayer.g0.n != 0) 9 else 3
                    }
                } else if (playbackState != 1 || metrics.m == 0) {
                    state = metrics.m
                }
            }
        }
        // A state event is sent only on a change, and each change also sets B.
        if (metrics.m != state) {
            metrics.m = state
            metrics.B = true
            val event: PlaybackStateEvent = PlaybackStateEvent.Builder()
                .setState(metrics.m)
                .setTimeSinceCreatedMillis(elapsedRealtime - metrics.e)
                .build()
            metrics.b.execute(a1.x0_2(10, metrics, event))
        }

        // Key 1028 clears the whole session map: the current session goes to sessions.a first,
        // then every entry is removed. Unlike keys 0 and 11, a null listener is tolerated here and
        // simply skips the notifications.
        if (events.a.get(1028)) {
            val sessions = metrics.c
            val eventTime = array.get(1028)!!
            synchronized(sessions) {
                val currentSessionId = sessions.f
                if (currentSessionId != null) {
                    val session = sessions.c.get(currentSessionId) as c1.e_2
                    sessions.a(session)
                }
                val iterator = sessions.c.values.iterator()
                while (iterator.hasNext()) {
                    val session = iterator.next() as c1.e_2
                    iterator.remove()
                    if (session.e) {
                        val sessionListener = sessions.d
                        if (sessionListener != null) {
                            sessionListener.d(eventTime, session.a)
                        }
                    }
                }
            }
        }
    }

    /**
     * Kind 17 pairs the name with a string read from the context and chosen by extractor.n. Every
     * other kind runs the component's factory inside a named trace section.
     */
    override fun d(container: A.p_2): Any? {
        when (kind) {
            17 -> {
                val name = first as String
                val extractor = second as t4.J_2
                val context = container.a(Context::class.java) as Context
                // Value 11 gives the target SDK and 12 the minimum SDK, each as a decimal string.
                // 13 gives the device form and any other value the installer. Each case yields an
                // empty string when its source is missing.
                val value: String = when (extractor.n) {
                    11 -> {
                        val applicationInfo = context.applicationInfo
                        if (applicationInfo != null) applicationInfo.targetSdkVersion.toString() else ""
                    }

                    12 -> {
                        val applicationInfo = context.applicationInfo
                        if (applicationInfo != null) applicationInfo.minSdkVersion.toString() else ""
                    }

                    13 -> {
                        val sdk = Build.VERSION.SDK_INT
                        // The features are checked in order, so a device reporting both television
                        // and watch yields tv. The embedded feature is consulted only on SDK 26
                        // and above.
                        if (context.packageManager.hasSystemFeature("android.hardware.type.television")) {
                            "tv"
                        } else if (context.packageManager.hasSystemFeature("android.hardware.type.watch")) {
                            "watch"
                        } else if (context.packageManager.hasSystemFeature("android.hardware.type.automotive")) {
                            "auto"
                        } else if (sdk >= 26 &&
                            context.packageManager.hasSystemFeature("android.hardware.type.embedded")
                        ) {
                            "embedded"
                        } else {
                            ""
                        }
                    }

                    else -> {
                        // A null installer package yields an empty string; a non-null one is
                        // passed through FirebaseCommonRegistrar.a.
                        val installerPackageName = context.packageManager
                            .getInstallerPackageName(context.packageName)
                        if (installerPackageName != null) FirebaseCommonRegistrar.a(installerPackageName) else ""
                    }
                }
                return V3.a_2(name, value)
            }

            else -> {
                val name = first as String
                val component = second as B3.c
                try {
                    // endSection sits in finally, so the section is closed even when the factory
                    // throws.
                    Trace.beginSection(name)
                    return component.f.d(container)
                } finally {
                    Trace.endSection()
                }
            }
        }
    }

    /**
     * Kind 9 deletes the given event ids. Every other kind records one count per map entry, and
     * both return null.
     */
    override fun e(): Any? {
        when (kind) {
            9 -> {
                val uploader = first as P2.h_2
                val ids = second as Iterable<*>
                val store = uploader.c_2 as Q2.i_2
                // An empty id collection skips the statement entirely, so no DELETE with an empty
                // IN list is compiled.
                if (ids.iterator().hasNext()) {
                    val sql = "DELETE FROM events WHERE _id in " + Q2.i_2.n(ids)
                    store.a().compileStatement(sql).execute()
                }
                return null
            }

            else -> {
                val uploader = first as P2.h_2
                // Each entry's Int value is widened to a Long count and recorded with
                // INVALID_PAYLOD under its key as the name, one f call per entry.
                for (entry in (second as HashMap<*, *>).entries) {
                    val store = uploader.i
                    val count = (entry.value as Int).toLong()
                    val name = entry.key as String
                    (store as Q2.i_2).f(count, M2.c.INVALID_PAYLOD, name)
                }
                return null
            }
        }
    }

    /**
     * Chooses YUV only when request.c.a() and info.d are both true. The two W.i_2 calls run on
     * every call, but the renderer is switched with l(m) only when the mode actually changes.
     */
    override fun f(info: E.l_2) {
        val processor = first as U.f
        val request = second as E.M0_2
        val mode = if (request.c.a() && info.d) {
            W.f.YUV
        } else {
            W.f.DEFAULT
        }
        val renderer = processor.n
        W.i_2.d(renderer.a, true)
        W.i_2.c(renderer.c)
        if (renderer.l != mode) {
            renderer.l = mode
            renderer.l(renderer.m)
        }
    }

    /**
     * The task argument is ignored; only the captured Intent is handed to first's a.
     */
    override fun g(task: q3.m_2) {
        (first as T3.g_2).a(second as Intent)
    }

    override fun h(observable: K.n0_2) {
        when (kind) {
            6 -> {
                val surface = first as E.C0_2
                val callback = second as K.m0_2
                callback.h(surface)
            }

            else -> {
                val value = first as C4.d0_2
                val callback = second as K.m0_2
                callback.h(value)
            }
        }
    }

    /**
     * guard.a is set false before the value reaches sink.b, so the guard reads false from the
     * moment the value is delivered.
     */
    fun i(value: t4.h_2) {
        val guard = first as S.b_2
        val sink = second as t4.S_2
        guard.a = false
        sink.b(value)
    }

    /**
     * Removes the key while holding the registry's own monitor, then returns the task unchanged as
     * the result.
     */
    override fun r(task: q3.m_2): Any? {
        val registry = first as T3.j_2
        val key = second as String
        synchronized(registry) {
            (registry.b as m0.e_2).remove(key)
            return task
        }
    }

    /**
     * Each branch either forwards the completer to work that finishes it later or stores it, then
     * returns a label string right away.
     */
    override fun v(completer: o0.i_2): Any? {
        when (kind) {
            5 -> {
                val cameraX = second as E.y_2
                val context = first as Context
                val executor = cameraX.d
                // The start time is taken before the task is queued and passed into E.x_2 along
                // with the executor.
                val startedAt = SystemClock.elapsedRealtime()
                executor.execute(E.x_2(cameraX, context, executor, 1, completer, startedAt))
                return "CameraX initInternal"
            }

            7 -> {
                val request = first as E.M0_2
                (second as AtomicReference<Any?>).set(completer)
                return "SurfaceRequest-surface-recreation(" + request.hashCode() + ")"
            }

            15 -> {
                val processor = first as U.f
                val camera = second as E.F_2
                val map = Collections.EMPTY_MAP
                // Kinds 15 and 16 issue the same call; they differ only in the processor type cast
                // from first.
                processor.b(C4.c(processor, camera, completer), C4.N_2(3))
                return "Init GlRenderer"
            }

            16 -> {
                val processor = first as V.e_2
                val camera = second as E.F_2
                val map = Collections.EMPTY_MAP
                processor.b(C4.c(processor, camera, completer), C4.N_2(3))
                return "Init GlRenderer"
            }

            else -> {
                val job: kotlinx.coroutines.Job = first as kotlinx.coroutines.CompletableDeferred<*>
                val tag = second as String
                // Completion of the deferred drives the completer through CallbackAdapter variant
                // 8, and the tag string is returned as the label.
                job.invokeOnCompletion(CallbackAdapter(8, completer, job) as (Throwable?) -> Unit)
                return tag
            }
        }
    }

    /**
     * Kind selects the channel being served. Each branch replies once, through success, error or
     * notImplemented; only voices and speak hand the result to a MapCallback for a later reply.
     */
    override fun onMethodCall(call: MethodCall, result: ResultHandler) {
        when (kind) {
            0 -> {
                val context = first as Context?
                val screen = second as io.ixmelio.ScreenOnFlags
                val method = call.method
                // Replies with totalMem, in bytes, from a fresh ActivityManager.MemoryInfo.
                if (method == "totalRam") {
                    val manager = context!!.getSystemService("activity") as ActivityManager
                    val info = ActivityManager.MemoryInfo()
                    manager.getMemoryInfo(info)
                    result.success(info.totalMem)
                } else if (method == "keepScreenOn") {
                    val who = call.argument<String>("who")
                    val on = call.argument<Boolean>("on")
                    // who must be listening or download, and on must be present. The flag key adds
                    // a prefix, so who download sets dictation_download.
                    if (who != "listening" && who != "download" || on == null) {
                        result.error("invalidArguments", "keepScreenOn needs who and on", null)
                    } else {
                        screen.putFlag("dictation_$who", on)
                        result.success(null)
                    }
                } else {
                    result.notImplemented()
                }
                return
            }

            1 -> {
                val voices = first as ReadAloudController
                val notifier = second as ActivityAction
                when (call.method) {
                    "addVoice" -> {
                        // Candidates are tried in order: the default engine's INSTALL_TTS_DATA,
                        // added only when an engine exists, then TTS settings, then general
                        // settings. The first one that resolves is started, and the reply is true
                        // only if one opened.
                        val tts = voices.speech
                        val defaultEngine = if (tts != null) tts.defaultEngine else null
                        val intents = buildList {
                            if (defaultEngine != null) {
                                add(Intent("android.speech.tts.engine.INSTALL_TTS_DATA").setPackage(defaultEngine))
                            }
                            add(Intent("com.android.settings.TTS_SETTINGS"))
                            add(Intent("android.settings.SETTINGS"))
                        }
                        val intent = WakeNotifications.startFirstResolvableIntent(intents, notifier)
                        if (intent == null) {
                            WakeNotifications.logWarn("ixmelio", "read aloud: no page to add a voice opened")
                        } else {
                            WakeNotifications.logInfo("ixmelio", "read aloud: add a voice opened " + intent.action)
                        }
                        result.success(intent != null)
                        return
                    }

                    "voices" -> {
                        // A missing tags argument becomes an empty list. The reply is deferred
                        // until whenReady runs the adapter.
                        val tags = call.argument<List<*>>("tags") ?: emptyList<Any>()
                        val callback = MapCallback(result, 0)
                        voices.whenReady(CallbackAdapter(2, callback, tags))
                        return
                    }

                    "stop" -> {
                        // With a jobId that does not match the running job, or with no job
                        // running, it replies without stopping anything. Without a jobId it always
                        // stops: stop with jobId 5 while job 7 runs is a no-op.
                        val jobId = call.argument<Int>("jobId")
                        if (jobId != null) {
                            val current = voices.job
                            if (current == null || current.id != jobId) {
                                result.success(null)
                                return
                            }
                        }
                        val tts = voices.speech
                        if (tts != null) {
                            tts.stop()
                        }
                        // tts.stop runs before cancelJob, and both run only on the paths that
                        // passed the jobId check.
                        voices.cancelJob(null, true)
                        result.success(null)
                        return
                    }

                    "speak" -> {
                        val jobId = call.argument<Int>("jobId")
                        val tag = call.argument<String>("tag")
                        val pieces = call.argument<List<*>>("pieces")
                        // All three arguments are required. The speak work is queued through
                        // whenReady and answers later via MapCallback variant 1.
                        if (jobId != null && tag != null && pieces != null) {
                            val callback = MapCallback(result, 1)
                            voices.whenReady(ReadAloudAction(voices, callback, pieces, jobId, tag))
                            return
                        }
                        result.error("invalidArguments", "speak needs jobId, tag and pieces", null)
                        return
                    }

                    else -> {}
                }
                result.notImplemented()
                return
            }

            2 -> {
                val context = first as Context?
                val activity = second as Activity?
                val channel = InstallStatusNotifier.liveChannel
                when (call.method) {
                    "installIdentity" -> {
                        // ProbeSupplier variant 1 supplies the InstallInfo. Any throwable inside
                        // the try, including the missing signature case, yields the unreadable map
                        // with empty signers and null versions.
                        val reader = ProbeSupplier(context!!, 1)
                        val map: Map<String, Any?> = try {
                            val identity = reader.invoke() as InstallInfo
                            val signatures = identity.signatures
                            if (signatures == null || signatures.isEmpty()) {
                                throw IllegalStateException("no signing certificate")
                            }
                            // MessageDigest.digest resets the instance after each call, so one
                            // SHA-256 object yields an independent digest per signature, in
                            // signature order.
                            val digest = MessageDigest.getInstance("SHA-256")
                            val installer = identity.installer
                            val trimmed = if (installer != null) installer.trim() else null
                            // Only an exact "com.android.vending" after trimming counts as
                            // google_play. Installers listed in InstallStatusNotifier.installerPackages give
                            // store, and anything else gives updates_through_us.
                            val channelName = if (trimmed == "com.android.vending") {
                                "google_play"
                            } else if (trimmed in InstallStatusNotifier.installerPackages) {
                                "store"
                            } else {
                                "updates_through_us"
                            }
                            val signers = ArrayList<ByteArray>(signatures.size)
                            for (signature in signatures) {
                                signers.add(digest.digest(signature.toByteArray()))
                            }
                            mapOf(
                                "channel" to channelName,
                                "signers" to signers,
                                "versionCode" to identity.versionCode,
                                "versionName" to identity.versionName
                            )
                        } catch (e: Throwable) {
                            WakeNotifications.logWarn(
                                "ixmelio",
                                "update: the install identity could not be read (" + e.javaClass.simpleName + ")"
                            )
                            mapOf(
                                "channel" to "unreadable",
                                "signers" to emptyList<Any>(),
                                "versionCode" to null,
                                "versionName" to null
                            )
                        }
                        result.success(map)
                        return
                    }

                    "openInstallSettings" -> {
                        val host = activity!!
                        // Below API 26 it replies false without trying. From 26 it replies true
                        // only when startActivity did not throw for the package URI of this app.
                        val opened = if (Build.VERSION.SDK_INT >= 26) {
                            try {
                                host.startActivity(
                                    Intent(
                                        "android.settings.MANAGE_UNKNOWN_APP_SOURCES",
                                        Uri.fromParts("package", host.packageName, null)
                                    )
                                )
                                true
                            } catch (e: Throwable) {
                                ErrorLog.logParts(
                                    "update: no unknown-sources settings page (",
                                    e.javaClass.simpleName, ")", "ixmelio"
                                )
                                false
                            }
                        } else {
                            false
                        }
                        result.success(opened)
                        return
                    }

                    "freeBytes" -> {
                        val appContext = context!!
                        // Free bytes are available blocks times block size, so 1000 blocks of 4096
                        // bytes give 4096000. A non-positive block size, negative block count or
                        // any throwable replies null.
                        val free: Long? = try {
                            val fs = StatFs(appContext.filesDir.absolutePath)
                            val availableBlocks = fs.availableBlocksLong
                            val blockSize = fs.blockSizeLong
                            if (blockSize > 0L && availableBlocks >= 0L) {
                                availableBlocks * blockSize
                            } else {
                                null
                            }
                        } catch (e: Throwable) {
                            ErrorLog.logParts("update: free space unreadable (", e.javaClass.simpleName, ")", "ixmelio")
                            null
                        }
                        result.success(free)
                        return
                    }

                    "canRequestInstalls" -> {
                        val appContext = context!!
                        result.success(
                            if (Build.VERSION.SDK_INT >= 26) {
                                // Below API 26 no per-app install permission is checked, so the
                                // reply is true.
                                appContext.packageManager.canRequestPackageInstalls()
                            } else {
                                true
                            }
                        )
                        return
                    }

                    "install" -> {
                        // The reply is one of no_file, no_permission, started or failed. no_file
                        // covers a missing or blank path, a path that is not a file, and an empty
                        // file. started only means a session was created and the task queued; the
                        // outcome is not part of this reply.
                        val appContext = context!!
                        val path = call.argument<String>("path")
                        var status = "no_file"
                        if (path != null && !path.isBlank()) {
                            val file = File(path)
                            if (file.isFile && file.length() > 0L) {
                                if (if (Build.VERSION.SDK_INT >= 26) {
                                        !appContext.packageManager.canRequestPackageInstalls()
                                    } else {
                                        false
                                    }
                                ) {
                                    status = "no_permission"
                                } else {
                                    try {
                                        val packageInstaller = appContext.packageManager.packageInstaller
                                        // Mode 1 is
                                        // PackageInstaller.SessionParams.MODE_FULL_INSTALL. The
                                        // session id and the file go to an InstallTask run on
                                        // InstallStatusNotifier.installExecutor.
                                        val sessionId = packageInstaller.createSession(
                                            PackageInstaller.SessionParams(1)
                                        )
                                        InstallStatusNotifier.installExecutor.execute(
                                            InstallTask(appContext, packageInstaller, sessionId, file, 0)
                                        )
                                        status = "started"
                                    } catch (e: Throwable) {
                                        ErrorLog.logParts(
                                            "update: install session refused (",
                                            e.javaClass.simpleName, ")", "ixmelio"
                                        )
                                        status = "failed"
                                    }
                                }
                            }
                        }
                        result.success(status)
                        return
                    }

                    else -> {}
                }
                result.notImplemented()
                return
            }

            3 -> {
                val notifier = first as ActivityAction
                val wakeLock = second as ChannelWakeLock
                val method = call.method
                // acquire tells the notifier true before acquiring and replies with acquire's
                // return value. release runs in reverse: release first, then notifier false.
                if (method == "acquire") {
                    notifier.invoke(true)
                    result.success(wakeLock.acquire())
                } else if (method == "release") {
                    wakeLock.release()
                    notifier.invoke(false)
                    result.success(null)
                } else {
                    result.notImplemented()
                }
                return
            }

            else -> {
                // The remaining kinds serve the wake and push distributor channel. first may be a
                // null Context, which the branches using it unwrap with !!.
                val link = second as DistributorBridge
                val context = first as Context?
                when (call.method) {
                    "endClosedRing" -> {
                        result.success(NotificationHelper.dismissClosedRing(context!!))
                        return
                    }

                    "distributors" -> {
                        // Each distributor's label is its trimmed application label. It falls back
                        // to the package name when there is no application info or the label trims
                        // to empty, and the reply is a list of package and label maps.
                        val distributors = link.distributors.map { entry ->
                            val info = entry as ActivityInfo
                            val packageName = info.packageName
                            val applicationInfo = info.applicationInfo
                            val label: String
                            if (applicationInfo == null) {
                                label = info.packageName
                            } else {
                                val resolved = link.context.packageManager
                                    .getApplicationLabel(applicationInfo).toString().trim()
                                if (resolved.length == 0) {
                                    WakeNotifications.logInfo(
                                        "ixmelio",
                                        "wake: a distributor resolved no label; its package id stands in"
                                    )
                                    label = info.packageName
                                } else {
                                    label = resolved
                                }
                            }
                            Distributor(packageName, label)
                        }
                        result.success(distributors.map { mapOf("package" to it.packageName, "label" to it.label) })
                        return
                    }

                    "notifyLine" -> {
                        val line = call.argument<List<String>>("line")
                        val conversation = call.argument<String>("conversation")
                        // The line is passed as an array, or null when absent. A notice is posted
                        // only when it decodes as a ShowNotice for the same conversation;
                        // otherwise a generic wake alert with three false flags is posted, and the
                        // reply is whichever post returned.
                        val decoded = CommandParser.parse(line?.toTypedArray())
                        val notice = decoded.first
                        val lineKind = decoded.second
                        val shown = if (notice is ShowNotice &&
                            notice.conversation == conversation
                        ) {
                            NotificationHelper.postNoticeFrom(context!!, notice)
                        } else {
                            WakeNotifications.logWarn(
                                "ixmelio",
                                "wake: a running core's line did not decode as its chat's show line; the generic line instead"
                            )
                            NotificationHelper.postWakeAlert(context!!, conversation, false, false, false)
                        }
                        result.success(shown)
                        return
                    }

                    "linked" -> {
                        // Replies with the stored distributor package from ixmelio_wake_link, or
                        // null when none is linked.
                        result.success(
                            link.context.getSharedPreferences("ixmelio_wake_link", 0).getString("distributor", null)
                        )
                        return
                    }

                    "notify" -> {
                        result.success(
                            NotificationHelper.postWakeAlert(context!!, call.argument<String>("conversation"), false, false, false)
                        )
                        return
                    }

                    "unlink" -> {
                        // The reply is commit's result, so it is false only when writing the
                        // preferences failed.
                        result.success(
                            link.context.getSharedPreferences("ixmelio_wake_link", 0).edit().remove("distributor")
                                .commit()
                        )
                        return
                    }

                    "register" -> {
                        // A missing token replies false without logging. The 100 limit counts
                        // UTF-8 bytes, not characters: 40 characters of three bytes each make 120
                        // bytes and are refused. vapid may be null and is passed through
                        // unchanged.
                        val token = call.argument<String>("token")
                        var registered = false
                        if (token != null) {
                            val vapid = call.argument<String>("vapid")
                            val sent: Boolean
                            // Tokens must be 1..100 bytes of UTF-8.
                            if (token.length != 0) {
                                val bytes = token.toByteArray(Charsets.UTF_8)
                                if (bytes.size <= 100) {
                                    sent = link.wakeDistributor(
                                        "org.unifiedpush.android.distributor.REGISTER",
                                        IntentExtrasFiller(0, token, vapid)
                                    )
                                } else {
                                    WakeNotifications.logWarn("ixmelio", "wake: refusing a token outside 1..100 bytes")
                                    sent = false
                                }
                            } else {
                                WakeNotifications.logWarn("ixmelio", "wake: refusing a token outside 1..100 bytes")
                                sent = false
                            }
                            registered = sent
                        }
                        result.success(registered)
                        return
                    }

                    "link" -> {
                        var packageName = call.argument<String>("package")
                        if (packageName == null) {
                            packageName = ""
                        }
                        val linked: Boolean
                        // A missing package becomes empty and is refused. Only a package that
                        // hasDistributor recognises is stored, and the reply is true without
                        // checking commit's result.
                        if (packageName.length == 0 || !link.hasDistributor(packageName)) {
                            WakeNotifications.logWarn(
                                "ixmelio",
                                "wake: refusing to link a package that is not an installed distributor"
                            )
                            linked = false
                        } else {
                            link.context.getSharedPreferences("ixmelio_wake_link", 0).edit()
                                .putString("distributor", packageName).commit()
                            linked = true
                        }
                        result.success(linked)
                        return
                    }

                    "raise" -> {
                        val bound = WakeRaiseService.bound
                        val raised: Boolean
                        // Nothing happens without a wake link channel. When the service is bound,
                        // licensed is set before the start call and the reply is that call's
                        // result; otherwise the arrival time is recorded and the reply is false.
                        if (WakeNotifications.wakeLinkChannel != null) {
                            if (WakeRaiseService.bound) {
                                WakeRaiseService.licensed = true
                                raised = WakeNotifications.startRaiseService(context!!)
                            } else {
                                WakeRaiseService.tokenTime = SystemClock.elapsedRealtime()
                                WakeNotifications.logInfo(
                                    "ixmelio",
                                    "wake: our token arrived before the distributor's bind; waiting for it"
                                )
                                raised = false
                            }
                        } else {
                            raised = false
                        }
                        result.success(raised)
                        return
                    }

                    "ringWindowCap" -> {
                        // The channel may deliver small integers as Int, so both Int and Long are
                        // accepted: 30000 arrives as an Int and is widened. Zero, negatives and
                        // other types leave the cap unchanged.
                        val raw = call.argument<Any>("capMs")
                        val cap: Long? = if (raw is Int) {
                            raw.toLong()
                        } else if (raw is Long) {
                            raw
                        } else {
                            null
                        }
                        val accepted: Boolean
                        if (cap != null && cap > 0L) {
                            WakeNotifications.ringWindowCapMs = cap
                            accepted = true
                        } else {
                            WakeNotifications.logWarn("ixmelio", "ring window: a cap that is not a positive integer was refused")
                            accepted = false
                        }
                        result.success(accepted)
                        return
                    }

                    "unregister" -> {
                        // Uses the same 1 to 100 UTF-8 byte rule as register, but sends the
                        // UNREGISTER action with a StringCallback carrying only the token.
                        val token = call.argument<String>("token")
                        var unregistered = false
                        if (token != null) {
                            val sent: Boolean
                            if (token.length != 0) {
                                val bytes = token.toByteArray(Charsets.UTF_8)
                                if (bytes.size <= 100) {
                                    sent = link.wakeDistributor(
                                        "org.unifiedpush.android.distributor.UNREGISTER",
                                        StringCallback(token, 1)
                                    )
                                } else {
                                    WakeNotifications.logWarn("ixmelio", "wake: refusing a token outside 1..100 bytes")
                                    sent = false
                                }
                            } else {
                                WakeNotifications.logWarn("ixmelio", "wake: refusing a token outside 1..100 bytes")
                                sent = false
                            }
                            unregistered = sent
                        }
                        result.success(unregistered)
                        return
                    }

                    "clearNotices" -> {
                        val applicationContext = context!!.applicationContext
                        val cleared = try {
                            val manager = applicationContext.getSystemService("notification") as NotificationManager
                            val activeNotifications = manager.activeNotifications
                            for (notification in activeNotifications) {
                                // Only notifications tagged ixmelio.wake.notice are cancelled. Any
                                // failure while listing or cancelling replies false.
                                if (notification.tag == "ixmelio.wake.notice") {
                                    manager.cancel(notification.tag, notification.id)
                                }
                            }
                            true
                        } catch (e: Throwable) {
                            ErrorLog.logParts(
                                "wake: the notices could not be cleared (",
                                e.javaClass.simpleName, ")", "ixmelio"
                            )
                            false
                        }
                        result.success(cleared)
                        return
                    }

                    else -> {}
                }
                result.notImplemented()
                return
            }
        }
    }

    /**
     * Loads up to config.b events for one database pass. It takes the requested priority first,
     * then the other priorities in enum order until the batch is full, and finally attaches each
     * event's metadata rows.
     */
    override fun apply_2(input: Any?): Any? {
        val store = first as Q2.i_2
        val transportContext = second as J2.i_2
        val database = input as SQLiteDatabase
        val config = store.q
        val events = store.e(database, transportContext, config.b)
        // Fill the batch up with events of the other priorities.
        for (priority in G2.d_2.values()) {
            if (priority != transportContext.c) {
                // remaining shrinks as priorities fill the batch: with a limit of 100 and 70
                // events from the first query, the next priority is asked for 30. Once the batch
                // is full the loop stops.
                val remaining = config.b - events.size
                if (remaining <= 0) {
                    break
                }
                val builder = J2.i_2.a()
                builder.L(transportContext.a)
                if (priority == null) {
                    throw NullPointerException("Null priority")
                }
                builder.q = priority
                builder.p = transportContext.b
                events.addAll(store.e(database, builder.x(), remaining))
            }
        }

        val metadata = HashMap<Long, MutableSet<Q2.h_2>>()
        // Joins the event ids into one IN list, so ids 4, 7 and 9 give event_id IN (4,7,9). The
        // ids are numbers, so no quoting is needed.
        val selection = StringBuilder("event_id IN (")
        for (i in 0 until events.size) {
            selection.append((events[i] as Q2.b_2).a)
            if (i < events.size - 1) {
                selection.append(',')
            }
        }
        selection.append(')')
        val cursor: Cursor = database.query(
            "event_metadata", arrayOf("event_id", "name", "value"), selection.toString(),
            null, null, null, null
        )
        // The cursor is closed in finally, even if reading a row throws.
        try {
            while (cursor.moveToNext()) {
                val eventId = cursor.getLong(0)
                // Rows are grouped by event_id, and a set is created the first time each id
                // appears.
                var entries = metadata[eventId]
                if (entries == null) {
                    entries = HashSet()
                    metadata[eventId] = entries
                }
                entries.add(Q2.h_2(cursor.getString(1), cursor.getString(2)))
            }
        } finally {
            cursor.close()
        }

        val iterator = events.listIterator()
        while (iterator.hasNext()) {
            val event = iterator.next() as Q2.b_2
            val eventId = event.a
            // Events without metadata rows are returned as loaded.
            if (!metadata.containsKey(eventId)) {
                continue
            }
            // Each event with metadata is rebuilt from its own builder with every name and value
            // added. It is replaced in place, keeping its id and b, so the batch order stays the
            // same.
            val eventBuilder = event.c.c()
            for (entry in metadata[eventId]!!) {
                eventBuilder.b(entry.a, entry.b)
            }
            iterator.set(Q2.b_2(eventId, event.b, eventBuilder.e()))
        }
        return events
    }
}
