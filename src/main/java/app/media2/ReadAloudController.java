package app.media2;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import app.speech.ReadAloudJob;

import java.util.ArrayList;

import kotlin.jvm.functions.Function1;

/**
 * Read aloud: the text-to-speech engine, started on first use, and the one job it speaks. All
 * of it runs on the main thread; the engine's callbacks are posted there.
 */
public final class ReadAloudController {
    public final Context context;

    /** Hears TRUE when a job starts playing and FALSE when it ends. */
    public final Function1 eventSink;

    public final Handler mainHandler;
    public final AudioFocusManager audioFocus;
    public final TtsProgressListener utteranceListener;

    /** Callbacks waiting for the engine; each gets the engine, or null when it did not start. */
    public final ArrayList pendingCallbacks;

    public TextToSpeech speech;

    /** TRUE once the engine started; null while it starts or after it failed. */
    public Boolean ready;

    public ReadAloudJob job;

    private NoisyReceiver noisyReceiver;

    public ReadAloudController(Context context, Function1 eventSink) {
        this.context = context.getApplicationContext();
        this.eventSink = eventSink;
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.audioFocus = new AudioFocusManager(context);
        this.utteranceListener = new TtsProgressListener(this);
        this.pendingCallbacks = new ArrayList();
    }

    /**
     * Runs callback with the engine once it is ready, starting it when there is none. A failed
     * start hands null to every waiting callback (see app.ixmelio.core.TaskRunnable kind 1).
     */
    public final void whenReady(Function1 callback) {
        if (this.speech != null && Boolean.TRUE.equals(this.ready)) {
            callback.invoke(this.speech);
            return;
        }
        this.pendingCallbacks.add(callback);
        if (this.speech == null) {
            this.speech = new TextToSpeech(this.context, new TtsInitListener(this));
        }
    }

    /** Listens for headphones going away while a job plays (NoisyReceiver mode 0). */
    public final void setNoisyReceiver(boolean on) {
        if (on) {
            if (this.noisyReceiver == null) {
                this.noisyReceiver = new NoisyReceiver(0, this);
                NotificationFactory.registerPrivateReceiver(this.context, this.noisyReceiver, new IntentFilter("android.media.AUDIO_BECOMING_NOISY"));
            }
            return;
        }
        if (this.noisyReceiver != null) {
            try {
                this.context.unregisterReceiver(this.noisyReceiver);
            } catch (IllegalArgumentException e) {
                // Already gone.
            }
            this.noisyReceiver = null;
        }
    }

    /**
     * Ends the current job, if any, without waiting for the engine: focus is given back and the
     * headphone watch ends; notify tells the event sink that playing stopped.
     */
    public final void cancelJob(String reason, boolean notify) {
        ReadAloudJob ended = this.job;
        if (ended == null) {
            return;
        }
        this.job = null;
        this.audioFocus.abandonFocus();
        setNoisyReceiver(false);
        WakeNotifications.logInfo("ixmelio", "read aloud: job " + ended.id + " cancelled" + (reason == null ? "" : " (" + reason + ")"));
        if (notify) {
            this.eventSink.invoke(Boolean.FALSE);
        }
    }

    /**
     * An utterance ended the job as status ("done", "failed" or "cancelled"), with reason for a
     * failure. Utterances of an older job (a newer speak flushed them) leave the current job alone.
     */
    public static void finishJob(ReadAloudController controller, String utteranceId, String status, String reason) {
        ReadAloudJob current = controller.job;
        if (current == null || utteranceId == null) {
            return;
        }
        int colon = utteranceId.indexOf(':');
        String jobId = colon < 0 ? utteranceId : utteranceId.substring(0, colon);
        if (!jobId.equals(String.valueOf(current.id))) {
            return;
        }
        controller.job = null;
        controller.audioFocus.abandonFocus();
        controller.setNoisyReceiver(false);
        String line = "read aloud: job " + current.id + " " + status + (reason == null ? "" : " (" + reason + ")");
        if (status.equals("failed")) {
            WakeNotifications.logWarn("ixmelio", line);
        } else {
            WakeNotifications.logInfo("ixmelio", line);
        }
        controller.eventSink.invoke(Boolean.FALSE);
    }
}
