package app.compat;

import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.VibrationEffect;

/**
 * Framework calls of CallRingController's audio focus and ring vibration (API 26), kept apart
 * from the caller so that they are only reached on the API levels that have them.
 */
public final class AudioFocusHelper {
    private AudioFocusHelper() {
    }

    /** Nothing to set up: AudioFocusRequest is part of the framework from API 26. */
    public static void prepareFocusRequest() {
    }

    /** Transient focus: a call or a ring holds it only while it lasts. */
    public static AudioFocusRequest.Builder newFocusRequestBuilder() {
        return new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
    }

    public static int requestFocus(AudioManager audioManager, AudioFocusRequest request) {
        return audioManager.requestAudioFocus(request);
    }

    public static int abandonFocus(AudioManager audioManager, AudioFocusRequest request) {
        return audioManager.abandonAudioFocusRequest(request);
    }

    /** The waveform repeats from index 0 until the vibration is cancelled. */
    public static VibrationEffect createWaveform(long[] pattern) {
        return VibrationEffect.createWaveform(pattern, 0);
    }
}
