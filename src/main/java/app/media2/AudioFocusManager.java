package app.media2;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;

/**
 * Audio focus for read aloud: other audio pauses while the app speaks, and gets the focus back
 * when the job ends.
 */
public final class AudioFocusManager {
    public final AudioManager audioManager;
    private AudioFocusRequest request;

    public AudioFocusManager(Context context) {
        this.audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    /** True when the focus was granted. */
    public final boolean requestFocus() {
        if (Build.VERSION.SDK_INT >= 26) {
            if (this.request == null) {
                this.request = NotificationFactory.newFocusBuilder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                        .setAudioAttributes(new AudioAttributes.Builder()
                                .setUsage(AudioAttributes.USAGE_ASSISTANCE_ACCESSIBILITY)
                                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                                .build())
                        .build();
            }
            return this.audioManager.requestAudioFocus(this.request) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        }
        return this.audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    public final void abandonFocus() {
        if (Build.VERSION.SDK_INT >= 26) {
            if (this.request != null) {
                this.audioManager.abandonAudioFocusRequest(this.request);
            }
            return;
        }
        this.audioManager.abandonAudioFocus(null);
    }
}
