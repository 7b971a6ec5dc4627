/*
 * Drives the sound, vibration, audio focus, speaker routing and screen or Wi-Fi wake side of a
 * call for one MainActivity. Ringtone work is posted to handler and runs on workerThread, while
 * vibration, call focus, routing and locks change on whichever thread calls in. Two focus records
 * are kept apart: ringtoneFocusRequest belongs to startRinging and stopRingtone, and
 * callFocusRequest or focusHeld belong to requestCallFocus and abandonCallFocus, so ending the
 * ring leaves the call's focus alone. Below API 28, startRinging schedules stopRingtoneTask on the
 * same handler and stopRingtone removes it.
 */
package app.media2

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.media.AudioDeviceInfo
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.media.Ringtone
import android.media.RingtoneManager
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.PowerManager
import android.os.Vibrator
import android.os.VibratorManager
import android.view.WindowManager

import app.compat.AudioFocusHelper
import app.compat.RingtoneCompat
import app.ixmelio.core.DeferredValue
import app.worker.DispatchTask
import app.worker.ErrorLog

import io.ixmelio.CallForegroundService
import io.ixmelio.MainActivity

/**
 * Incoming-call ringtone and vibration, call audio focus, speaker routing,
 * and release of the call foreground service, Wi-Fi lock and screen wake.
 * Every operation that may fail is best-effort: it logs and returns `false`.
 */
class CallRingController(activity: MainActivity) {

    /**
     * Kept as an Activity so releaseScreenWake and turnScreenOff can change its window flags.
     */
    @JvmField
    val activity: Activity = activity

    /**
     * Application context; every system service lookup and the stopService call in this class go
     * through it.
     */
    @JvmField
    val context: Context = activity.applicationContext

    // Ringtone work runs on its own thread.
    @JvmField
    val workerThread: HandlerThread = HandlerThread("ixmelio-ring").apply { start() }

    /**
     * Every post and removeCallbacks in this class targets this handler, so that work runs in
     * order on workerThread.
     */
    @JvmField
    val handler: Handler = Handler(workerThread.looper)

    /**
     * The same instance is posted with RINGTONE_STOP_DELAY_MS by startRinging below API 28 and
     * removed by stopRingtone, which is what lets removeCallbacks find it.
     */
    @JvmField
    val stopRingtoneTask: TaskRunner = TaskRunner(0, this)

    @JvmField
    val audioInitializer: ProgressTonePlayer = ProgressTonePlayer(DeferredValue(2, this))

    /**
     * Set by startRinging before playback and cleared by stopRingtone; while it is non-null,
     * startRinging returns at once.
     */
    @JvmField
    var ringtone: Ringtone? = null

    /**
     * API 26+ focus taken for the ringtone, stored so stopRingtone abandons the very same request
     * object.
     */
    @JvmField
    var ringtoneFocusRequest: AudioFocusRequest? = null

    /**
     * Looked up lazily by startVibration and then reused, so stopRinging can cancel it; null means
     * vibration was never started.
     */
    @JvmField
    var vibrator: Vibrator? = null

    /**
     * Keeps a second repeating vibration from being stacked; set after vibrate returns and cleared
     * by stopRinging.
     */
    @JvmField
    var vibrating = false

    /**
     * Built once by requestCallFocus; non-null means a request was made, not that focus was
     * granted.
     */
    @JvmField
    var callFocusRequest: AudioFocusRequest? = null

    // Legacy (pre-O) focus state.
    @JvmField
    var focusHeld = false

    @JvmField
    var wakeLock: PowerManager.WakeLock? = null

    /**
     * releaseWifiLock releases it when held but keeps the reference.
     */
    @JvmField
    var wifiLock: WifiManager.WifiLock? = null

    /** Stops the call foreground service. */
    fun stopCallService(): Boolean {
        val context = this.context
        return try {
            // Live-call markers are cleared first, so they are gone even if stopService then
            // throws.
            WakeNotifications.liveCallId = null
            WakeNotifications.liveSinceMs = null
            // stopService on a service that is not running returns false; that result is ignored
            // and true is still returned.
            context.stopService(Intent(context, CallForegroundService::class.java))
            true
        } catch (expected: Throwable) {
            ErrorLog.warn("call FGS stop failed (best-effort): ", "ixmelio", expected)
            false
        }
    }

    /** Gives up the call's audio focus. */
    fun abandonCallFocus(): Boolean {
        return try {
            val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            // Abandons only the request requestCallFocus stored, then clears it so the next
            // requestCallFocus builds a fresh one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val req = callFocusRequest
                if (req != null) {
                    AudioFocusHelper.abandonFocus(audioManager, req)
                }
                callFocusRequest = null
            } else if (focusHeld) {
                @Suppress("DEPRECATION")
                audioManager.abandonAudioFocus(null)
                focusHeld = false
            }
            true
        } catch (expected: Throwable) {
            ErrorLog.warn("call focus off failed (best-effort): ", "ixmelio", expected)
            false
        }
    }

    /** Requests transient audio focus for voice communication, once per call. */
    fun requestCallFocus(): Boolean {
        return try {
            val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Once a request is stored, later calls skip to the final true without asking
                // again; abandonCallFocus must run before focus can be requested anew.
                if (callFocusRequest == null) {
                    AudioFocusHelper.prepareFocusRequest()
                    val built = AudioFocusHelper.newFocusRequestBuilder()
                        .setAudioAttributes(AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION)
                            .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                            .build())
                        .build()
                    // Stored before requestFocus, so if that call throws the object is still kept
                    // and abandonCallFocus will still try to abandon it.
                    callFocusRequest = built
                    AudioFocusHelper.requestFocus(audioManager, built)
                    // The grant result is not checked: true only means that no exception was
                    // thrown.
                    return true
                }
            } else if (!focusHeld) {
                // Transient gain on the voice-call stream with a null listener, so focus changes
                // are never reported back here.
                @Suppress("DEPRECATION")
                audioManager.requestAudioFocus(null, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                focusHeld = true
            }
            true
        } catch (expected: Throwable) {
            ErrorLog.warn("call focus on failed (best-effort): ", "ixmelio", expected)
            false
        }
    }

    /** Leaves communication mode if the device is still in it. */
    fun resetCommunicationMode(): Boolean {
        return try {
            val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            // Only MODE_IN_COMMUNICATION is reset; any other mode, such as MODE_IN_CALL or
            // MODE_RINGTONE, is left as it is.
            if (audioManager.mode == AudioManager.MODE_IN_COMMUNICATION) {
                audioManager.mode = AudioManager.MODE_NORMAL
            }
            true
        } catch (expected: Throwable) {
            ErrorLog.warn("communication mode off failed (best-effort): ", "ixmelio", expected)
            false
        }
    }

    /** Releases the screen wake lock and lets the screen turn off again. */
    fun releaseScreenWake() {
        // Not wrapped in try, so failures reach the caller; turnScreenOff catches them. With this
        // flag, a screen a proximity lock has turned off stays off until the sensor clears.
        wakeLock?.takeIf { it.isHeld }?.release(PowerManager.RELEASE_FLAG_WAIT_FOR_NO_PROXIMITY)
        // Cleared even when the lock was not held, so a later wake needs a new lock.
        wakeLock = null
        activity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    fun releaseWifiLock(): Boolean {
        return try {
            // Releasing only while held avoids the under-locked exception that a reference-counted
            // lock throws on an extra release.
            wifiLock?.takeIf { it.isHeld }?.release()
            true
        } catch (expected: Throwable) {
            ErrorLog.warn("wifi call lock release failed (best-effort): ", "ixmelio", expected)
            false
        }
    }

    /** Stops the ringtone (on the ring thread), the vibration and the tone. */
    fun stopRinging(): Boolean {
        return try {
            // The posted task runs later on workerThread, so this returns before that work is
            // done; the vibration below is cancelled at once on the calling thread.
            handler.post(DispatchTask(1, this))
            vibrator?.cancel()
            // Cleared so the next startVibration starts the pattern again.
            vibrating = false
            ScreenOffWatcher.unregister(context, "tone")
            true
        } catch (expected: Throwable) {
            ErrorLog.warn("call ring stop failed (best-effort): ", "ixmelio", expected)
            false
        }
    }

    /**
     * Runs on the ring thread: ends the ringtone and gives back the focus request startRinging
     * made (API 26+; the legacy null-listener focus is shared with the call's, so it stays). The
     * pre-API-28 stop task is dropped, so a later ringtone is not cut short by it.
     */
    fun stopRingtone() {
        try {
            handler.removeCallbacks(stopRingtoneTask)
            ringtone?.stop()
            // Clearing it lets the next startRinging play again.
            ringtone = null
            val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ringtoneFocusRequest?.let { AudioFocusHelper.abandonFocus(audioManager, it) }
                ringtoneFocusRequest = null
            }
        } catch (expected: Throwable) {
            ErrorLog.warn("call ringtone stop failed (best-effort): ", "ixmelio", expected)
        }
    }

    fun routeSpeaker(useSpeaker: Boolean): Boolean {
        return try {
            val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            // API 31+ chooses a communication device; older levels use the speakerphone toggle.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (useSpeaker) {
                    // Takes the first built-in speaker listed; if none is listed, the result is
                    // false and routing is unchanged.
                    val speaker = audioManager.availableCommunicationDevices
                        .firstOrNull { it.type == AudioDeviceInfo.TYPE_BUILTIN_SPEAKER }
                    speaker != null && audioManager.setCommunicationDevice(speaker)
                } else {
                    // Turning the speaker off clears whatever device was chosen and reports true.
                    audioManager.clearCommunicationDevice()
                    true
                }
            } else {
                // Reports true without checking the resulting speakerphone state.
                @Suppress("DEPRECATION")
                audioManager.setSpeakerphoneOn(useSpeaker)
                true
            }
        } catch (expected: Throwable) {
            ErrorLog.warn("call speaker route failed (best-effort): ", "ixmelio", expected)
            false
        }
    }

    /** Starts the repeating ring vibration unless it is already running. */
    fun startVibration() {
        // Repeated calls while the pattern runs do nothing, so it is not restarted.
        if (vibrating) return
        // The first call looks up the system vibrator, the VibratorManager default on API 31+, and
        // caches it in vibrator.
        val vibratorService = vibrator ?: run {
            val vibratorSystemService: Vibrator = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                val manager = context.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as VibratorManager
                manager.defaultVibrator
            } else {
                @Suppress("DEPRECATION")
                context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            }
            vibrator = vibratorSystemService
            vibratorSystemService
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The effect is built from VIBRATION_PATTERN by the helper; API 33+ passes vibration
            // attributes and API 26–32 the ringtone AudioAttributes.
            val effect = AudioFocusHelper.createWaveform(VIBRATION_PATTERN)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                vibratorService.vibrate(effect, RingVibrationAttributes.createVibrationAttributes())
            } else {
                @Suppress("DEPRECATION")
                vibratorService.vibrate(effect, RINGTONE_ATTRIBUTES)
            }
        } else {
            // Repeat index 0 makes the legacy call loop the pattern until cancel.
            @Suppress("DEPRECATION")
            vibratorService.vibrate(VIBRATION_PATTERN, 0, RINGTONE_ATTRIBUTES)
        }
        // Set only after vibrate returns; an exception leaves it false and reaches the caller.
        vibrating = true
    }

    /** Plays the default ringtone, taking transient focus first, unless one is already playing. */
    fun startRinging(audioManager: AudioManager) {
        // Every early return here comes before focus is taken, so a missing default ringtone URI
        // or Ringtone leaves focus unchanged.
        if (ringtone != null) return
        val soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE) ?: return
        val sound = RingtoneManager.getRingtone(context, soundUri) ?: return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Ringtone focus uses ringtone and sonification attributes and is kept apart from the
            // call's voice-communication request.
            val focusRequest = AudioFocusHelper.newFocusRequestBuilder()
                .setAudioAttributes(AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build())
                .build()
            ringtoneFocusRequest = focusRequest
            AudioFocusHelper.requestFocus(audioManager, focusRequest)
        } else {
            @Suppress("DEPRECATION")
            audioManager.requestAudioFocus(null, AudioManager.STREAM_RING, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
        }
        // The attributes are set before play, so playback uses the ringtone usage.
        sound.audioAttributes = AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
            .build()
        // Stored before play, so stopRingtone can find and stop it once playback begins.
        ringtone = sound
        // API 28+ loops until stopRingtone; lower levels post stopRingtoneTask to run after 800
        // ms.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            RingtoneCompat.enableLooping(sound)
        } else {
            // No looping before API 28.
            handler.postDelayed(stopRingtoneTask, RINGTONE_STOP_DELAY_MS)
        }
        sound.play()
    }

    /** Drops the screen wake and the show-over-lock-screen / turn-screen-on state. */
    fun turnScreenOff(): Boolean {
        return try {
            // The wake lock and keep-screen-on flag go first, then the lock-screen state; an
            // exception at any step skips the rest and returns false.
            releaseScreenWake()
            val activity = this.activity
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                LockScreenFlags.hideOverLockScreen(activity)
                LockScreenFlags.turnScreenOff(activity)
            }
            // The deprecated window flags are cleared on every API level, including after the
            // O_MR1+ calls.
            @Suppress("DEPRECATION")
            activity.window.clearFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
            )
            true
        } catch (expected: Throwable) {
            ErrorLog.warn("call wake-off failed (best-effort): ", "ixmelio", expected)
            false
        }
    }

    companion object {
        /**
         * Delay before stopRingtoneTask runs on devices below API 28.
         */
        private const val RINGTONE_STOP_DELAY_MS = 800L

        // Repeats from index 0 until cancelled.
        @JvmField
        val VIBRATION_PATTERN = longArrayOf(0, 400, 200, 400)

        /**
         * Ringtone usage for vibration below API 33, matching the ringtone's own attributes.
         */
        @JvmField
        val RINGTONE_ATTRIBUTES: AudioAttributes = AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
            .build()
    }
}
