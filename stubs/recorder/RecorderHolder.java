// Stand-in for CameraX's Recorder (compile-only).
package recorder;

public class RecorderHolder {
    public int videoSourceState;
    public Object pendingRecording;
    public ScheduledRetry retryTask;
    public boolean stopPending;
    public RecordingHandle activeRecording;
    public java.util.concurrent.Future<?> sourceTimeout;
    public encoder.CodecEncoder videoEncoder;
    public EncoderSession encoderSession;
    public Object encoderFactory;
    public java.util.concurrent.Executor executor;
    public java.util.concurrent.Executor backgroundExecutor;
    public Object mediaSpec;
    public Object sourceInfo;
    public boolean applyDataSpaceQuirk;
    public encoder.VideoConfig videoConfig;

    public void updateSource(boolean force) {
    }

    /**
     * Empty here; CameraX's Recorder stops that recording with the error given.
     */
    public void stopRecording(RecordingHandle recording, int error, Throwable cause) {
    }

    public static void resumeEncoder(encoder.CodecEncoder encoder) {
    }

    public static Object specOf(Object mediaSpec) {
        return null;
    }

    public boolean needsNewSession() {
        return false;
    }
}
