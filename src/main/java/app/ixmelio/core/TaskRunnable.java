package app.ixmelio.core;

import analytics.EventCollector;
import analytics.EventTask;
import app.media2.ReadAloudController;
import app.media2.WakeNotifications;
import app.worker.ErrorLog;
import audio.FocusRequest;
import checks.FileIo;
import kotlin.collections.CollectionsKt;
import encoder.CodecCallback;
import encoder.CodecEncoder;
import kotlin.jvm.functions.Function1;
import media.HandlerHolder;
import media.LocaleHolder;
import media.TaskWrapper;
import player.IndexedEvent;
import player.PlayerImpl;
import player.PlayerWrapper;
import processing.ProcessingRequest;
import recorder.RecorderHolder;
import recorder.RecordingHandle;
import recorder.ScheduledRetry;
import session.ListenerProxy;
import stream.AudioStreamBuffer;
import support.Ordinals;
import support.RequestHolder;
import tasks.IntHandler;
import tasks.TripleTask;
import text.Strings;
import util.Closer;

import android.os.Looper;
import android.speech.tts.TextToSpeech;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Future;
import io.flutter.embedding.engine.systemchannels.PlatformChannel;
import io.flutter.plugin.platform.PlatformPlugin;

/**
 * A single Runnable whose behaviour depends on kind. The type of payload and the meaning of arg
 * depend on that kind, and a payload of the wrong type fails with a ClassCastException only when
 * run.
 */
public final class TaskRunnable implements Runnable {
    public final Object payload;
    public final int arg;
    public final int kind;

    public TaskRunnable(int arg, Runnable runnable) {
        this.kind = 0;
        this.arg = arg;
        this.payload = runnable;
    }

    public TaskRunnable(Object payload, int arg, int kind) {
        this.kind = kind;
        this.payload = payload;
        this.arg = arg;
    }

    /**
     * The boolean is ignored and the kind is always 5.
     */
    public TaskRunnable(PlayerImpl player, int arg, boolean flag) {
        this.kind = 5;
        this.payload = player;
        this.arg = arg;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        boolean flag = true;
        switch (kind) {
            case 0:
                Runnable runnable = (Runnable) this.payload;
                int priority = this.arg;
                // The priority applies to whichever thread runs this task and stays in effect
                // after the runnable returns.
                android.os.Process.setThreadPriority(priority);
                runnable.run();
                return;
            case 1:
                ReadAloudController controller = (ReadAloudController) this.payload;
                TextToSpeech speech = null;
                // Any nonzero arg counts as a failed engine start. TextToSpeech.SUCCESS is 0.
                if (this.arg != 0) {
                    flag = false;
                }
                ArrayList pendingCallbacks = controller.pendingCallbacks;
                TextToSpeech engine = controller.speech;
                // On failure the engine is shut down and both speech and ready are cleared, so a
                // later caller sees no engine rather than a half-started one.
                if (!flag || engine == null) {
                    WakeNotifications.logWarn("ixmelio", "read aloud: no text-to-speech engine bound");
                    if (engine != null) {
                        engine.shutdown();
                    }
                    engine = null;
                    controller.speech = null;
                    controller.ready = null;
                } else {
                    controller.ready = Boolean.TRUE;
                    engine.setOnUtteranceProgressListener(controller.utteranceListener);
                }
                Iterable callbacks = CollectionsKt.toList(pendingCallbacks);
                // The pending list is cleared here so that each waiting callback is invoked once.
                pendingCallbacks.clear();
                for (Function1 callback : (Iterable<Function1>) callbacks) {
                    if (flag) {
                        speech = engine;
                    }
                    // Each callback gets the engine on success and null on failure.
                    callback.invoke(speech);
                }
                return;
            case 2:
                RequestHolder holder = (RequestHolder) this.payload;
                ProcessingRequest processingRequest = (ProcessingRequest) ((ReceiverCompat) holder.owner).processor;
                if (processingRequest != null) {
                    processingRequest.handle(this.arg);
                    return;
                }
                return;
            case 3:
                FocusRequest focusRequest = (FocusRequest) this.payload;
                focusRequest.listener.onAudioFocusChange(this.arg);
                return;
            case 4:
                RecorderHolder recorder = (RecorderHolder) this.payload;
                int state = this.arg;
                int previousState = recorder.videoSourceState;
                // The new state is stored before it is compared, so a repeated state changes
                // nothing and is only logged.
                recorder.videoSourceState = state;
                if (previousState != state) {
                    Closer.debug("Recorder", "Video source has transitioned to state: ".concat(ErrorLog.stateName(state)));
                    if (state == 3) {
                        // With no pending recording, a scheduled retry is cancelled and the source
                        // updated. Otherwise the active recording is stopped, unless it is already
                        // finalized.
                        if (recorder.pendingRecording == null) {
                            ScheduledRetry retryTask = recorder.retryTask;
                            if (retryTask != null) {
                                if (!retryTask.cancelled) {
                                    retryTask.cancelled = true;
                                    Future future = retryTask.future;
                                    if (future != null) {
                                        // cancel(false) does not interrupt a retry that is already
                                        // running.
                                        future.cancel(false);
                                        retryTask.future = null;
                                    }
                                }
                                recorder.retryTask = null;
                            }
                            recorder.updateSource(false);
                            return;
                        }
                        recorder.stopPending = true;
                        RecordingHandle recording = recorder.activeRecording;
                        if (recording != null && !recording.finalized) {
                            recorder.stopRecording(recording, 4, null);
                            return;
                        }
                        return;
                    } else if (state == 2) {
                        Future timeout = recorder.sourceTimeout;
                        // cancel(false) returns true only if the timeout had not yet completed.
                        // Only in that case is the encoder resumed.
                        if (timeout != null && timeout.cancel(false)) {
                            CodecEncoder encoder = recorder.videoEncoder;
                            if (encoder != null) {
                                RecorderHolder.resumeEncoder(encoder);
                                return;
                            }
                            return;
                        }
                        return;
                    } else {
                        return;
                    }
                } else {
                    Closer.debug("Recorder", "Video source transitions to the same state: ".concat(ErrorLog.stateName(state)));
                    return;
                }
            case 5:
                PlayerImpl player = (PlayerImpl) this.payload;
                EventCollector analytics = player.analytics;
                int sourceIndex = player.holders[this.arg].source.index;
                analytics.sendEvent(analytics.createEventTime(), 1033, new EventTask(1));
                return;
            case 6:
                PlayerWrapper wrapper = ((ListenerProxy) this.payload).wrapper;
                int value = this.arg;
                String tag = LocaleHolder.tag;
                TaskWrapper taskWrapper = wrapper.player.listeners;
                IndexedEvent event = new IndexedEvent(value, 2);
                taskWrapper.getClass();
                // This must run on the listener handler's looper. checkState fails on any other
                // thread.
                if (Looper.myLooper() != ((HandlerHolder) taskWrapper.handlerHolder).handler.getLooper()) {
                    flag = false;
                }
                FileIo.checkState(flag);
                // The pending count is raised before the event is posted.
                taskWrapper.pendingCount++;
                taskWrapper.post(new TripleTask(15, taskWrapper, event));
                Integer lastValue = (Integer) taskWrapper.lastValue;
                taskWrapper.dispatch(value);
                return;
            case 7:
                AudioStreamBuffer stream = (AudioStreamBuffer) this.payload;
                int size = this.arg;
                int oldSize = stream.bufferSize;
                if (oldSize != size) {
                    int frameSize = stream.bytesPerFrame;
                    // Rounds down to whole frames. With 4 bytes per frame, 1001 becomes 1000 and
                    // 1000 stays 1000. The check above compares the unrounded size.
                    stream.bufferSize = (size / frameSize) * frameSize;
                    Closer.debug("BufferedAudioStream", Strings.builderOf(oldSize, "Update buffer size from ", " to ").append(stream.bufferSize).toString());
                    return;
                }
                return;
            case 8:
                CodecCallback codecCallback = (CodecCallback) this.payload;
                int inputIndex = this.arg;
                CodecEncoder codecEncoder = codecCallback.encoder;
                // Input frames that arrive after a reset are dropped with only a warning.
                if (codecCallback.reset) {
                    Closer.warn(codecEncoder.tag, "Receives input frame after codec is reset.");
                    return;
                }
                // Ordinals 0, 7 and 8 drop the input index. Ordinals 1 to 6 queue it and try to
                // pair it with pending inputs.
                switch (Ordinals.ordinal(codecEncoder.state)) {
                    case 0:
                    case 7:
                    case 8:
                        return;
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                        codecEncoder.inputIndices.offer(inputIndex);
                        codecEncoder.matchInputs();
                        return;
                    default:
                        throw new IllegalStateException("Unknown state: ".concat(ErrorLog.stateName(codecEncoder.state)));
                }
            case 9:
                PlatformChannel platformChannel = ((PlatformPlugin) this.payload).b.s;
                // If bit 4 of arg is clear, true is sent. If it is set, false is sent.
                if ((this.arg & 4) == 0) {
                    platformChannel.channel
                            .invokeMethod("SystemChrome.systemUIChange", Arrays.asList(new Boolean[]{Boolean.TRUE}), null);
                } else {
                    platformChannel.channel
                            .invokeMethod("SystemChrome.systemUIChange", Arrays.asList(new Boolean[]{Boolean.FALSE}), null);
                }
                return;
            // Any other kind hands arg to an IntHandler payload.
            default:
                ((IntHandler) this.payload).handle(this.arg);
                return;
        }
    }
}
