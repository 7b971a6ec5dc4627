/*
 * Keeps a 32-byte secret behind the device's strong biometric or screen lock. protect seals it
 * under a fresh Keystore AES-GCM key, and fetch unseals it, each only after authorize has had the
 * prompt authorize the cipher. authorize moves to the main thread through toMain, finds the
 * visible activity through front, and blocks the caller on a latch until the prompt answers or
 * promptWaitMs runs out. The platform hooks are swappable internal vars, and app must be set by
 * attach first; otherwise the entry points answer not available, failed or false.
 */
package io.ixmelio

import android.app.Activity
import android.app.Application
import android.app.KeyguardManager
import android.content.Context
import android.hardware.biometrics.BiometricManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyInfo
import android.security.keystore.KeyPermanentlyInvalidatedException
import android.security.keystore.KeyProperties
import androidx.annotation.Keep
import core.AndroidPlatform
import core.HostTracker
import app.media2.WakeNotifications
import core.Prompter
import core.WrappingKeys
import java.io.File
import java.lang.ref.WeakReference
import java.security.KeyStore
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.GCMParameterSpec
import kotlin.jvm.Volatile

/**
 * The quick-unlock key.
 *
 * [protect] makes a 256-bit AES key in the Android Keystore (StrongBox first, the TEE
 * otherwise) that needs user authentication, has the prompt authorize the cipher, seals
 * the given 32-byte key with it and writes the result to `quick_unlock.key`. [fetch]
 * shows the prompt and returns the key only after the prompt authorized the cipher; any
 * other outcome is a one-byte array holding the refusal code. [delete] removes both the
 * sealed file and the Keystore key. [availability] reports the device's state without
 * showing a prompt.
 *
 * [protect] and [fetch] wait for the prompt, so they must be called off the main thread.
 */
@Keep
object QuickUnlockKey {

    /**
     * Shows the prompt for [cipher] on the main thread and waits for its answer; a prompt
     * left unanswered for [promptWaitMs] is cancelled and counts as cancelled.
     */
    private fun authorize(
        prompt: String,
        cipher: Cipher,
    ): Int {
        // One count: whichever of the result callback, the missing-activity branch or the
        // failed-show branch comes first releases the waiting thread.
        val latch = CountDownLatch(1)
        val verdict = AtomicInteger(1)
        // Holds the cancel action the prompter returns, so the timeout path on this worker thread
        // can hand it to the main thread; it stays null until the posted block has run.
        val cancel = AtomicReference<(() -> Unit)?>(null)
        // Everything touching the activity and the prompt runs on the main thread; this thread
        // only waits.
        toMain {
            val activity = front()
            if (activity == null) {
                // NO_ACTIVITY (4): there is no visible activity to host the prompt.
                verdict.set(4)
                latch.countDown()
            } else {
                try {
                    // A grant maps to OK (0) and any refusal maps to CANCELLED (1).
                    cancel.set(
                        prompter.authenticateWithBiometric(
                            host = activity,
                            prompt = prompt,
                            cipher = cipher,
                            onResult = { granted ->
                                verdict.set(if (granted) 0 else 1)
                                latch.countDown()
                            },
                        ),
                    )
                } catch (th: Throwable) {
                    WakeNotifications.logInfo(
                        TAG,
                        "quick unlock: the prompt did not show (${th.javaClass.simpleName})",
                    )
                    // FAILED (3) when the prompt could not be shown at all.
                    verdict.set(3)
                    latch.countDown()
                }
            }
        }
        if (!latch.await(promptWaitMs, TimeUnit.MILLISECONDS)) {
            // The cancel is posted rather than called here, since the prompt belongs to the main
            // thread; if the show block has not run yet, the reference is still null and nothing
            // is cancelled.
            toMain { cancel.get()?.invoke() }
            WakeNotifications.logWarn(
                TAG,
                "quick unlock: the prompt went unanswered and was cancelled",
            )
            // A timeout reports CANCELLED (1); a later answer from the prompt only writes to this
            // call's abandoned verdict and latch.
            return 1
        }
        return verdict.get()
    }

    @Keep
    @JvmStatic
    fun availability(): Int {
        val context = app
        // Below API 30, the first level with the setUserAuthenticationParameters call that keySpec
        // uses, or before attach, this reports NOT_AVAILABLE (0).
        if (context == null || Build.VERSION.SDK_INT < 30) return 0
        return try {
            status(context)
        } catch (th: Throwable) {
            WakeNotifications.logInfo(TAG, "quick unlock: the status was not read (${th.javaClass.simpleName})")
            0
        }
    }

    @Keep
    @JvmStatic
    fun protect(
        key: ByteArray,
        prompt: String,
    ): Int {
        try {
            // This is checked first, because waiting here on the main thread would block the very
            // thread the prompt needs until the timeout.
            if (onMainThread()) return 5
            val context = app
            // Input must be exactly KEY_LEN (32) bytes with a non-blank prompt on API 30 or later;
            // anything else is FAILED (3) with nothing created.
            if (
                context == null ||
                Build.VERSION.SDK_INT < 30 ||
                key.count() !=
                KEY_LEN ||
                prompt.isBlank()
            ) {
                return 3
            }
            // NO_ACTIVITY (4) and LOCKED (6) are checked before a key is generated, so these
            // refusals leave any existing key and file untouched.
            if (front() == null) return 4
            if (locked()) return 6

            // Exceptions from seal map through answerFor: an invalidated key gives GONE (2), and
            // anything else gives FAILED (3).
            val result = try {
                seal(context, key, prompt)
            } catch (th: Throwable) {
                refused(th, "protect")
            }
            // Any non-zero result from seal removes both the Keystore entry and the sealed file,
            // so a refused or failed protect leaves no quick-unlock key behind, including one
            // stored earlier.
            if (result != 0) delete()
            return result
        } finally {
            // The caller's array is zeroed on every path, early returns included, so callers must
            // not reuse it after the call.
            key.fill(0)
        }
    }

    /**
     * Performs the work behind fetch. Exceptions are left to fetch, which turns them into a
     * one-byte refusal through answerFor.
     */
    private fun open(message: String): ByteArray {
        if (onMainThread()) return refusal(5)
        val context = app ?: return refusal(3)
        val sdkInt = Build.VERSION.SDK_INT
        if (sdkInt >= 30) {
            if (message.isBlank()) return refusal(3)
            if (front() == null) return refusal(4)
            if (locked()) return refusal(6)

            val sealed = file(context)
            val store = KeyStore.getInstance(PROVIDER)
            store.load(null)
            // Both the Keystore entry and the sealed file must exist; if either is missing, the
            // result is GONE (2).
            if (!store.containsAlias(ALIAS) || !sealed.exists()) return refusal(2)

            val envelope = sealed.readBytes()
            // A wrong size or a version byte other than 1 is FAILED (3).
            if (envelope.count() != SEALED_LEN || envelope[0] != 1.toByte()) return refusal(3)

            // Bytes 1 to 12 hold the IV that encryption chose.
            val iv = envelope.copyOfRange(1, 1 + IV_LEN)
            val wrapping = KeyStore.getInstance(PROVIDER).run {
                load(null)
                getKey(ALIAS, null) as? SecretKey
            } ?: throw IllegalStateException("the alias holds no key")
            // the prompt authorizes this cipher before the ciphertext is touched
            val cipher = Cipher.getInstance(TRANSFORM).apply {
                // TAG_LEN * 8 = 128-bit tag, matching the 16 tag bytes at the end of the envelope.
                init(Cipher.DECRYPT_MODE, wrapping, GCMParameterSpec(TAG_LEN * 8, iv))
            }

            return when (val verdict = authorize(message, cipher)) {
                0 -> {
                    // Decrypts the 48 bytes starting at offset 13. GCM checks the tag, so an
                    // altered file throws here and fetch reports FAILED (3).
                    val plaintext = cipher.doFinal(envelope, 1 + IV_LEN, envelope.size - 1 - IV_LEN)
                    // A 32-byte result is the key itself; callers tell it from a refusal by
                    // length, since every refusal is one byte.
                    if (plaintext.count() == KEY_LEN) {
                        plaintext
                    } else {
                        plaintext.fill(0)
                        refusal(3)
                    }
                }

                else -> refusal(verdict)
            }
        } else {
            return refusal(3)
        }
    }

    /**
     * These are the only one-byte answers fetch gives; a success is always KEY_LEN bytes long.
     */
    private fun refusal(code: Int): ByteArray {
        return byteArrayOf(code.toByte())
    }

    /**
     * Logs only the exception's class name, never its message, and returns the code answerFor
     * picks.
     */
    private fun refused(
        th: Throwable,
        what: String,
    ): Int {
        WakeNotifications.logWarn(TAG, "quick unlock: $what refused (${th.javaClass.simpleName})")
        return answerFor(th)
    }

    /**
     * Does the write half of protect: it makes a key, has the prompt authorize an encrypt cipher,
     * then writes the envelope durably. A refusal before the write leaves the new key in place for
     * protect to delete.
     */
    private fun seal(
        context: Context,
        plaintext: ByteArray,
        message: String,
    ): Int {
        // StrongBox first; a device without it falls back to the TEE.
        val key = try {
            KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, PROVIDER).run {
                init(keySpec(strongBox = true))
                generateKey()
            }
        } catch (th: Throwable) {
            // Any failure of the StrongBox attempt falls through to the TEE attempt, not just a
            // missing StrongBox; an exception there reaches protect.
            WakeNotifications.logInfo(
                TAG,
                "quick unlock: no StrongBox key (${th.javaClass.simpleName}); the TEE holds it",
            )
            KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, PROVIDER).run {
                init(keySpec(strongBox = false))
                generateKey()
            }
        }

        // No IV is passed, so the cipher chooses one, which is read back from cipher.iv for the
        // envelope.
        val cipher = Cipher.getInstance(TRANSFORM).apply { init(Cipher.ENCRYPT_MODE, key) }
        when (val verdict = authorize(message, cipher)) {
            0 -> {
                val iv = cipher.iv
                val sealed = cipher.doFinal(plaintext)
                val written = envelope(iv, sealed)
                // A wrong length from envelope or a failed rename gives FAILED (3).
                if (written == null || !writeDurably(file(context), written)) return 3
            }

            else -> return verdict
        }

        // The properties the key actually holds, logged.
        val facts = try {
            // This read only feeds the log line; a failure here never changes the 0 returned.
            val store = KeyStore.getInstance(PROVIDER)
            store.load(null)
            val live = store.getKey(ALIAS, null) as SecretKey
            val info = SecretKeyFactory.getInstance(live.algorithm, PROVIDER)
                .getKeySpec(live, KeyInfo::class.java) as KeyInfo
            "userAuthenticationRequired=${info.isUserAuthenticationRequired} " +
                "authenticators=${info.userAuthenticationType} " +
                "timeoutSeconds=${info.userAuthenticationValidityDurationSeconds} " +
                "invalidatedByEnrollment=${info.isInvalidatedByBiometricEnrollment} " +
                "enforcedBySecureHardware=${info.isUserAuthenticationRequirementEnforcedBySecureHardware} " +
                "securityLevel=" +
                if (Build.VERSION.SDK_INT >= 31) {
                    // securityLevel exists from API 31; older levels only report whether the key
                    // is inside secure hardware.
                    when (info.securityLevel) {
                        KeyProperties.SECURITY_LEVEL_STRONGBOX -> "strongbox"
                        KeyProperties.SECURITY_LEVEL_TRUSTED_ENVIRONMENT -> "tee"
                        KeyProperties.SECURITY_LEVEL_SOFTWARE -> "software"
                        else -> "unknown(${info.securityLevel})"
                    }
                } else {
                    @Suppress("DEPRECATION")
                    if (info.isInsideSecureHardware) "secure-hardware" else "software"
                }
        } catch (th: Throwable) {
            "properties unreadable (${th.javaClass.simpleName})"
        }
        WakeNotifications.logInfo(TAG, "quick unlock: key made, $facts")
        return 0
    }

    /**
     * The temporary file a write goes through before it is renamed over [sealed].
     */
    private fun staged(sealed: File): File {
        return File(sealed.parentFile, sealed.name + ".tmp")
    }

    /**
     * The format version byte, the twelve-byte IV and the ciphertext with its GCM tag;
     * null unless every part has the length it must have.
     */
    private fun envelope(
        iv: ByteArray,
        sealed: ByteArray,
    ): ByteArray? {
        // For a 32-byte key, the ciphertext is 32 + 16 = 48 bytes, which makes a 61-byte envelope.
        if (iv.count() != IV_LEN) return null
        if (sealed.count() != KEY_LEN + TAG_LEN) return null
        return byteArrayOf(FORMAT_VERSION) + iv + sealed
    }

    /**
     * Answers AVAILABLE (2) only when the device is secure and canAuthenticate accepts
     * AUTHENTICATORS; a device without a secure lock gives NEEDS_SCREEN_LOCK (1).
     */
    private fun status(context: Context): Int {
        // no answer from the platform reads as not available
        val required = deviceSecure(context) ?: return 0
        if (!required) return 1
        val authenticators = phoneCheck(context) ?: return 0
        return if (authenticators == BiometricManager.BIOMETRIC_SUCCESS) 2 else 0
    }

    /**
     * Writes to the staged file, forces the bytes to storage, and only then renames it
     * over [sealed].
     */
    private fun writeDurably(
        sealed: File,
        bytes: ByteArray,
    ): Boolean {
        // A crash before the rename leaves the old sealed file whole and only a stray .tmp file,
        // which delete also removes.
        val temporary = staged(sealed)
        temporary.outputStream().use {
            it.write(bytes)
            it.fd.sync()
        }
        // A false from renameTo becomes FAILED (3) in seal.
        return temporary.renameTo(sealed)
    }

    private const val FORMAT_VERSION: Byte = 1

    private const val IV_LEN = 12

    /**
     * 1 + IV_LEN + KEY_LEN + TAG_LEN = 1 + 12 + 32 + 16.
     */
    private const val SEALED_LEN = 61

    private const val TAG = "ixmelio"

    /**
     * These are the codes of protect, authorize and fetch's refusals; availability uses its own
     * set, so 1 means CANCELLED here but NEEDS_SCREEN_LOCK from availability.
     */
    const val OK = 0

    const val CANCELLED = 1

    const val FAILED = 3

    const val LOCKED = 6

    const val ON_MAIN_THREAD = 5

    const val NEEDS_SCREEN_LOCK = 1

    const val NOT_AVAILABLE = 0

    /**
     * 5 * 60 * 1000 = 300000 ms, the default wait in authorize.
     */
    const val PROMPT_WAIT_MS = 5 * 60 * 1000L

    const val KEY_LEN = 32

    /**
     * Only an invalidated key maps to GONE (2); every other exception, a bad GCM tag included, is
     * FAILED (3).
     */
    internal fun answerFor(t: Throwable): Int {
        return when (t) {
            is KeyPermanentlyInvalidatedException -> 2
            else -> 3
        }
    }

    const val NO_ACTIVITY = 4

    /**
     * Must run before any entry point; it keeps the application context and registers HostTracker
     * for activity lifecycle callbacks.
     */
    fun attach(application: Application) {
        app = application.applicationContext
        application.registerActivityLifecycleCallbacks(HostTracker)
    }

    internal fun file(context: Context): File {
        // The file lives in the app's private files directory, and staged puts its .tmp file
        // beside it.
        return File(context.filesDir, FILE)
    }

    internal fun keySpec(strongBox: Boolean): KeyGenParameterSpec {
        // The request and what Android keeps can differ, so the key's own
        // properties are logged in full by seal rather than asserted here.
        return KeyGenParameterSpec.Builder(
            ALIAS,
            KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT,
        )
            .setKeySize(KEY_LEN * 8)
            .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
            // Timeout 0: every use of the key needs its own authentication, by a strong
            // biometric or the device credential, the same set that availability checks.
            .setUserAuthenticationRequired(true)
            .setUserAuthenticationParameters(
                0,
                KeyProperties.AUTH_BIOMETRIC_STRONG or KeyProperties.AUTH_DEVICE_CREDENTIAL,
            )
            // Enrolling another biometric does not invalidate the key.
            .setInvalidatedByBiometricEnrollment(false)
            .setIsStrongBoxBacked(strongBox)
            .build()
    }

    /**
     * Set by attach and null until then; each entry point then answers without touching the
     * Keystore.
     */
    @Volatile
    internal var app: Context? = null

    const val AVAILABLE = 2

    @Volatile
    internal var keys: WrappingKeys = AndroidPlatform.keys

    @Volatile
    internal var prompter: Prompter = AndroidPlatform.prompter

    const val ALIAS = "ixmelio_quick_unlock_v1"

    /**
     * Defaults to the activity held in host, which is a weak reference; null means NO_ACTIVITY
     * (4).
     */
    @Volatile
    internal var front: () -> Activity? = { host?.get() }

    const val GONE = 2

    const val FILE = "quick_unlock.key"

    /**
     * Always posts rather than running the block inline, even on the main thread.
     */
    @Volatile
    internal var toMain: (() -> Unit) -> Unit = { block ->
        Handler(Looper.getMainLooper()).post { block() }
    }

    @Volatile
    internal var promptWaitMs = PROMPT_WAIT_MS

    @Keep
    @JvmStatic
    fun fetch(prompt: String): ByteArray {
        // Any exception from open becomes a one-byte refusal, so fetch itself does not throw.
        try {
            return open(prompt)
        } catch (th: Throwable) {
            return refusal(refused(th, "fetch"))
        }
    }

    /**
     * No context or no keyguard service counts as unlocked, because the check compares with true.
     */
    @Volatile
    internal var locked: () -> Boolean = {
        val context = app
        context?.getSystemService(KeyguardManager::class.java)?.isDeviceLocked == true
    }

    private const val TAG_LEN = 16

    private const val PROVIDER = "AndroidKeyStore"

    const val AUTHENTICATORS = BiometricManager.Authenticators.BIOMETRIC_STRONG or BiometricManager.Authenticators.DEVICE_CREDENTIAL

    @Keep
    @JvmStatic
    fun delete(): Boolean {
        // Without attach, this reports false and touches neither the Keystore nor the file.
        val context = app ?: return false
        val key = try {
            val store = KeyStore.getInstance(PROVIDER)
            store.load(null)
            if (store.containsAlias(ALIAS)) store.deleteEntry(ALIAS)
            // Success is judged by the alias being absent afterwards, so a key that never existed
            // counts as deleted.
            !store.containsAlias(ALIAS)
        } catch (th: Throwable) {
            WakeNotifications.logInfo(
                TAG,
                "quick unlock: the Keystore key was not deleted (${th.javaClass.simpleName})",
            )
            false
        }
        val sealed = file(context)
        val file = runCatching {
            // The staged file is deleted first, which clears any leftover from an interrupted
            // writeDurably.
            staged(sealed).delete()
            sealed.delete()
            !sealed.exists()
        }.onFailure {
            WakeNotifications.logInfo(
                TAG,
                "quick unlock: the sealed file was not deleted (${it.javaClass.simpleName})",
            )
        }.getOrDefault(false)

        // true only when both are gone
        return key && file
    }

    @Volatile
    internal var deviceSecure: (Context) -> Boolean? = {
        it.getSystemService(KeyguardManager::class.java)?.isDeviceSecure
    }

    /**
     * Public and a JvmField, so code outside this object can set it directly.
     */
    @JvmField
    @Volatile
    var host: WeakReference<Activity>? = null

    @Volatile
    internal var onMainThread: () -> Boolean = { Looper.getMainLooper().isCurrentThread }

    @Volatile
    internal var phoneCheck: (Context) -> Int? = {
        it.getSystemService(BiometricManager::class.java)?.canAuthenticate(AUTHENTICATORS)
    }

    private const val TRANSFORM = "AES/GCM/NoPadding"
}
