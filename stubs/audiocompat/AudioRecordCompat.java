// Stand-in for CameraX's AudioRecord compat helpers (compile-only).
package audiocompat;

import android.media.AudioRecord;
import java.util.concurrent.Executor;

public class AudioRecordCompat {
    public static void registerCallback(AudioRecord record, Executor executor, audio.RecordingCallback callback) {
    }

    public static void unregisterCallback(AudioRecord record, audio.RecordingCallback callback) {
    }
}
