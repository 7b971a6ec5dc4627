/*
 * Implements one Function1 whose behaviour depends on kind: it routes router events, loads an
 * encrypted key set from app storage, checks encoder support for a MIME type, builds a looping
 * tone AudioTrack, cancels a continuation, or reorders and prunes a list of queued requests in
 * place. Each branch casts the stored receiver and the argument p1 to the types it expects, so a
 * mismatched kind, receiver or argument fails with ClassCastException. The branches share no state
 * beyond the receiver. Branches 0 and 4 and the last branch return Unit, while the others return a
 * value.
 */
package app.media

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFormat
import android.media.AudioTrack
import android.media.MediaCodecList
import android.os.UserManager
import android.util.Log
import androidx.camera.camera2.pipe.compat.RequestCloseAll
import app.media2.AudioTrackHolder
import app.media2.ThumbnailUtils
import app.media2.ClosedRing
import app.media2.IndexFile
import app.media2.KeySet
import app.media2.MapNumbers
import app.media2.ToneSpec
import app.media2.StatusMarker
import app.ixmelio.core.CallbackAdapter
import app.worker.ErrorLog
import java.io.File
import java.security.KeyStore
import javax.crypto.Cipher
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec
import kotlin.math.pow
import kotlin.math.sin
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch
import x.p_2
import y.C0_2
import y.D1_2
import y.E1_2
import y.G1_2
import y.H1_2
import kotlinx.coroutines.CancellableContinuation
import kotlin.jvm.internal.FunctionReferenceImpl

class ReceiverCompat(
    arity: Int,
    receiver: Any?,
    owner: Class<*>?,
    name: String?,
    signature: String?,
    flags: Int,
    modifiers: Int,
    val kind: Int
) : FunctionReferenceImpl(arity, receiver, owner, name, signature, flags), Function1<Any?, Any?> {
    /**
     * Values 0 to 4 pick a branch, and any other kind falls through to the request-list branch.
     */
    override fun invoke(p1: Any?): Any? = when (kind) {
        0 -> {
            val list = p1 as List<*>
            val router = receiver as Router
            // Items that are neither ActiveCounter nor Stopped are skipped. Each Stopped item
            // starts a coroutine in router.scope with UNDISPATCHED, so it runs on the calling
            // thread until its first suspension before the loop moves on.
            for (item in list) {
                when (item) {
                    is ActiveCounter -> router.handle(item.value)
                    is Stopped -> router.scope.launch(start = CoroutineStart.UNDISPATCHED) {
                        StoppedCoroutine(item).invokeSuspend()
                    }
                }
            }
            Unit
        }
        1 -> {
            // The result stays StatusMarker.primary whenever the key set file is absent, malformed
            // or cannot be decrypted; only a locked user yields secondary.
            var keySet: Any = StatusMarker.primary
            val context = p1 as Context
            receiver as ClosedRing
            val userManager = context.getSystemService(UserManager::class.java)
            // While the user is still locked, credential-encrypted storage such as filesDir is not
            // readable, so no decryption is attempted.
            if (userManager != null && !userManager.isUserUnlocked) {
                keySet = StatusMarker.secondary
            } else {
                try {
                    val file = File(context.filesDir, "ring.keyset")
                    // Only a file of exactly this byte length is accepted; any other size skips
                    // decryption and keeps primary without logging.
                    if (file.isFile && file.length() == 221217L) {
                        val blob = file.readBytes()
                        // Byte 0 is the format version, byte 1 the IV length; the 12-byte IV follows and the ciphertext starts at 14.
                        if ((blob[0].toInt() and 255) == 1 && (blob[1].toInt() and 255) == 12) {
                            val keyStore = KeyStore.getInstance("AndroidKeyStore")
                            // The Android keystore has to be loaded with a null parameter before
                            // keys can be fetched from it.
                            keyStore.load(null)
                            // A missing alias, or a key that is not a SecretKey, gives null and
                            // keeps primary.
                            val key = keyStore.getKey("ixmelio_ring_keyset_kek_v1", null) as? SecretKey
                            if (key != null) {
                                val cipher = Cipher.getInstance("AES/GCM/NoPadding")
                                // The GCM tag is 128 bits, and the IV is taken from bytes 2 to 13
                                // of the blob.
                                cipher.init(Cipher.DECRYPT_MODE, key, GCMParameterSpec(128, blob, 2, 12))
                                // doFinal verifies the tag, so altered or truncated ciphertext
                                // throws, and the catch below handles it.
                                val bytes = cipher.doFinal(blob, 14, blob.size - 14)
                                val list = IndexFile.parse(bytes)
                                // A null parse result leaves primary in place.
                                if (list != null) keySet = KeySet(list as ArrayList<app.media2.BlobPair>)
                            }
                        }
                    }
                } catch (throwable: Throwable) {
                    // Only the exception class name is logged, not its message, and the branch
                    // still returns primary.
                    ErrorLog.logParts("closed ring: the key set could not be read (", throwable.javaClass.simpleName, ")", "ixmelio")
                }
            }
            keySet
        }
        2 -> {
            val mime = p1 as String
            receiver as ThumbnailUtils
            try {
                // The result is true only if some regular codec is an encoder listing this MIME
                // type, compared case-insensitively; decoders never count.
                MediaCodecList(MediaCodecList.REGULAR_CODECS).codecInfos.any { info ->
                    if (!info.isEncoder) return@any false
                    info.supportedTypes.any {
                        it.equals(mime, ignoreCase = true)
                    }
                }
            } catch (exception: Exception) {
                ErrorLog.logParts("the codec list could not be read (", exception.javaClass.simpleName, ")", "MediaPrepare")
                // If the codec list cannot be read, the type is reported as unsupported.
                false
            }
        }
        3 -> {
            val spec = p1 as ToneSpec
            receiver as MapNumbers

            val sampleRate = 16_000
            // For periodMs 1000, onMs 200 and fadeMs 10, this gives 16000 total samples, 3200 tone
            // samples and 160 fade samples. Samples past the tone stay zero, so the rest of each
            // period is silent.
            val totalSamples = spec.periodMs * sampleRate / 1000
            // minOf keeps the tone from running longer than the period.
            val loopSamples = minOf(totalSamples, spec.onMs * sampleRate / 1000)
            val fadeSamples = spec.fadeMs * sampleRate / 1000
            // Gain in dB becomes a linear factor scaled to 40 percent of 16-bit full scale; for
            // example, gainDb 0 gives about 13107 and gainDb -6 about 6569.
            val amplitude = 10.0.pow(spec.gainDb / 20.0) * 0.4 * 32767

            val pcm = ShortArray(totalSamples)
            for (i in 0 until loopSamples) {
                // Linear ramp over fadeSamples at both ends of the tone.
                val edge = minOf(i, loopSamples - 1 - i)
                // With 160 fade samples, sample 80 plays at half amplitude. A fadeSamples of 0
                // skips the ramp and so avoids dividing by zero.
                val fade = if (fadeSamples > 0 && edge < fadeSamples) edge.toDouble() / fadeSamples else 1.0
                val angle = spec.frequencyHz * (2.0 * Math.PI) * i / sampleRate
                pcm[i] = (sin(angle) * (fade * amplitude)).toInt().toShort()
            }

            // Static mode holds the whole clip in one buffer of two bytes per 16-bit mono sample,
            // written before any playback.
            val track = AudioTrack.Builder()
                .setAudioAttributes(
                    AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION_SIGNALLING)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .build()
                )
                .setAudioFormat(
                    AudioFormat.Builder()
                        .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                        .setSampleRate(sampleRate)
                        .setChannelMask(AudioFormat.CHANNEL_OUT_MONO)
                        .build()
                )
                .setTransferMode(AudioTrack.MODE_STATIC)
                .setBufferSizeInBytes(totalSamples * 2)
                .build()
            track.write(pcm, 0, pcm.size)
            // A loop count of -1 repeats the whole period, tone plus silence, until the track is
            // stopped; the track is not started here.
            track.setLoopPoints(0, pcm.size, -1)
            AudioTrackHolder(track)
        }
        4 -> {
            val exception = p1 as Throwable?
            val reply = receiver as CancellableContinuation<*>
            // A null throwable cancels without a cause.
            reply.cancel(exception)
            Unit
        }
        else -> {
            // The list is edited in place in three passes, in this order: reorder, cut before the
            // last RequestCloseAll, then prune.
            val effects = p1 as MutableList<C0_2>
            receiver as D1_2
            // Move the E1_2 requests to the front, keeping their order.
            val keptSets = effects.filterIsInstance<E1_2>()
            effects.removeAll(keptSets)
            val keptList = when {
                keptSets.size <= 1 -> keptSets
                else -> keptSets.reversed()
            }
            // Reversing before inserting each entry at index 0 preserves order: [A, B] becomes [B,
            // A], and inserting B then A leaves A, B at the front.
            for (kept in keptList) effects.add(0, kept)

            var cutAfter: Int? = null
            // Scanning from the end makes cutAfter the index of the last RequestCloseAll.
            for (i in effects.indices.reversed()) {
                if (effects[i] is RequestCloseAll) {
                    cutAfter = i
                    break
                }
            }

            // Everything queued before the last RequestCloseAll is superseded by it.
            if (cutAfter != null && cutAfter > 0) {
                // A cutAfter of 0 means nothing precedes it, so nothing is cut. With it at index
                // 3, the three earlier entries are removed from the front one at a time, leaving
                // it at index 0.
                val cut = effects[cutAfter] as RequestCloseAll
                repeat(cutAfter) {
                    val removed = effects.removeAt(0)
                    val red = when (removed) {
                        is G1_2 -> removed.b
                        is RequestCloseAll -> removed.a
                        else -> null
                    }
                    // Callbacks held by removed G1_2 or RequestCloseAll entries are passed to the
                    // surviving entry through cut.a.J, and each removed H1_2 gets a.a(null).
                    if (red != null) cut.a.J(CallbackAdapter(16, red))
                    if (removed is H1_2) removed.a.a(null)
                }
            }

            // Drop requests that a later request makes redundant.
            val pruned = mutableSetOf<Int>()
            var i = 0
            // i tracks removedEffect's index. Only later entries can prune it, so the last entry
            // is never pruned.
            for (removedEffect in effects) {
                val match: Int? = when (removedEffect) {
                    is H1_2 -> {
                        val lr = removedEffect.a.a
                        // A later G1_2 whose key is in this set prunes the H1_2, and so does a
                        // later H1_2 with the same a.a or a different set.
                        val leftSet = (removedEffect.b + p_2(lr)).toSet()
                        (i + 1 until effects.size).firstOrNull { j ->
                            when (val other = effects[j]) {
                                is G1_2 -> p_2(other.a) in leftSet
                                is H1_2 -> {
                                    val rr = other.a.a
                                    val rightSet = (other.b + p_2(rr)).toSet()
                                    lr == rr || leftSet != rightSet
                                }
                                else -> false
                            }
                        }
                    }
                    is G1_2 -> (i + 1 until effects.size).firstOrNull { j ->
                        val other = effects[j]
                        // An earlier G1_2 is pruned by the first later G1_2 with an equal a.
                        other is G1_2 && other.a == removedEffect.a
                    }
                    else -> null
                }
                if (match != null) {
                    val winner = effects[match]
                    Log.d("CXCP", "$removedEffect is pruned by $winner")
                    pruned.add(i)
                    if (removedEffect is G1_2 && winner is G1_2) {
                        // The winning G1_2 receives the pruned one through b.J.
                        winner.b.J(CallbackAdapter(17, removedEffect))
                    }
                }
                i++
            }

            val removedEffects = ArrayList<C0_2>()
            for (index in pruned.sorted()) {
                // Subtracting the count already removed corrects for the shift, so pruned {1, 3}
                // removes index 1 and then index 2.
                removedEffects.add(effects.removeAt(index - removedEffects.size))
            }
            for (pi in removedEffects) {
                // Pruned H1_2 entries get a.a(null) only after all removals are done.
                if (pi is H1_2) pi.a.a(null)
            }
            Unit
        }
    }
}
