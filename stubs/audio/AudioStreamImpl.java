// Stand-in for CameraX's AudioStreamImpl (compile-only).
package audio;

import android.media.AudioRecord;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

public class AudioStreamImpl {
    public final AtomicBoolean started = new AtomicBoolean();
    public recorder.AudioCallback callback;
    public Executor callbackExecutor;
    public RecordingCallback recordingCallback;
    public AudioRecord record;

    public void checkNotReleased() {
    }
}
