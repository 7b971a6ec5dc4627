// Stand-in for AndroidX media's AudioFocusRequestCompat (compile-only).
package audio;

public class FocusRequest {
    public android.media.AudioManager.OnAudioFocusChangeListener listener;
}
