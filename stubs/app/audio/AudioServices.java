// Stand-in for Media3's audio manager accessor (compile-only).
package app.audio;

import android.content.Context;
import android.media.AudioManager;

public class AudioServices {
    public static AudioManager audioManager(Context context) {
        return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }
}
