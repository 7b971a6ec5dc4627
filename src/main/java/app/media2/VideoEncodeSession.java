/*
 * Gathers one encode's inputs and mutable state and builds the two objects a transformer run
 * needs: buildPipeline yields the k2.o0_2 set up for H.264 and AAC with this session's tracker and
 * listener, and buildComposition yields the single-item composition read from the input file.
 * EncodeStepTask calls both in its start step and afterwards reads and writes startMs, endSeen,
 * activeTransformer and finished, while EncodeSessionRef calls finish on completion. finish is the
 * one exit for every outcome, and only its first call has any effect, so whichever of the poll,
 * cancel or completion paths ends the session first decides the result.
 */
package app.media2;

import android.content.Context;
import android.media.MediaCodecInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import app.library.MultiTypeWrapper;
import kotlin.collections.CollectionsKt;
import app.ixmelio.core.MethodCallDispatcher;
import app.worker.ErrorLog;

import java.util.AbstractCollection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArraySet;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.collections.ArraysKt;
import kotlin.collections.MapsKt;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

/**
 * Encodes a picked video with a transformer, polling its progress on a handler and stopping it
 * once it runs past the tracker's wall-clock bound. A session that does not end as "done"
 * deletes its output file.
 */
public final class VideoEncodeSession {
    public final Context context;
    public final MediaItem request;
    /**
     * Receives counter.a from each poll where the transformer reports 2.
     */
    public final CallbackAdapter sink;
    /**
     * Receives the result map from finish, after any output deletion.
     */
    public final Continuation callback;
    /**
     * Invoked for a Boolean at start and on each poll; a true answer latches endSeen.
     */
    public final TaskAdapter cancelProbe;

    /** Elapsed time source. */
    public final Function0 clock;

    /**
     * Fixed to MethodCallDispatcher(28); buildPipeline invokes it with a k2.s_2 and casts the
     * result to k2.l_2.
     */
    public final Function1 sourceFactory;
    /**
     * Built on the looper passed in; polls are posted here, and buildPipeline hands this same
     * looper to the transformer and its listeners.
     */
    public final Handler handler;

    /** Holds the encode's bound and reports why it stopped. */
    public final SizeTracker progressTimer;
    public final X0.n counter;
    /**
     * Added to the listener set in buildPipeline, so the transformer's completion reaches finish.
     */
    public final EncodeSessionRef handle;

    /** Clock reading when the encode started. */
    public long startMs;

    /** Set once the cancel probe has answered true. */
    public boolean endSeen;
    /**
     * Null until the start step builds the pipeline; cancel and poll steps skip c() while it is
     * null.
     */
    public k2.o0_2 activeTransformer;
    /**
     * Set by the first finish call; later finish calls and poll steps return at once.
     */
    public boolean finished;

    public VideoEncodeSession(Context context, MediaItem request, Looper looper, CallbackAdapter sink, Continuation callback, TaskAdapter cancelProbe) {
        ElapsedRealtimeClock clock = ElapsedRealtimeClock.ELAPSED;
        MethodCallDispatcher source = new MethodCallDispatcher(28);
        this.context = context;
        this.request = request;
        this.sink = sink;
        this.callback = callback;
        this.cancelProbe = cancelProbe;
        this.clock = clock;
        this.sourceFactory = source;
        this.handler = new Handler(looper);
        this.progressTimer = new SizeTracker(request);
        this.counter = new X0.n(0, 0);
        this.handle = new EncodeSessionRef(this);
    }

    /**
     * Builds the transformer: H.264 video (constant bitrate when requested and an encoder
     * supports it), AAC audio, reporting to this session's listener on the handler's looper.
     */
    public final k2.o0_2 buildPipeline() {
        PrepareOptions options = this.request.options;
        int bitrate = options.videoBitrate;
        // 1 and 2 are EncoderCapabilities.BITRATE_MODE_VBR and BITRATE_MODE_CBR; mode moves to CBR
        // only when it is requested and some H.264 encoder supports it.
        int mode = 1;
        if (options.constantBitrate) {
            ImmutableList encoders = k2.K_2.e("video/avc");
            // The search stops at the first encoder that supports CBR; when none does, the request
            // quietly falls back to VBR.
            for (int index = 0; index < encoders.size(); index++) {
                MediaCodecInfo.EncoderCapabilities capabilities = ((MediaCodecInfo) encoders.get(index))
                        .getCapabilitiesForType("video/avc").getEncoderCapabilities();
                if (capabilities.isBitrateModeSupported(2)) {
                    mode = 2;
                    break;
                }
            }
        }
        Preconditions.checkArgument(mode == 1 || mode == 2);
        // Profile and level are looked up by their option names in ThumbnailUtils' tables.
        int profile = ((Number) MapsKt.getValue((Map) ThumbnailUtils.avcProfileFlags, options.profile)).intValue();
        int level = ((Number) MapsKt.getValue((Map) ThumbnailUtils.avcLevelFlags, options.level)).intValue();
        // Milliseconds to seconds as a float: 2000 ms becomes 2.0f, 500 ms becomes 0.5f.
        float keyFrameSeconds = options.keyFrameIntervalMs / 1000.0f;
        k2.u0_2 videoSettings = new k2.u0_2(bitrate, mode, profile, level, keyFrameSeconds, -1, -1, -1L, -1, -1, -1);
        int audioBitrate = options.audioBitrate;
        // An audio bitrate of 0 or less becomes 1 here, so the audio settings always get a
        // positive value; buildComposition checks the unclamped option separately.
        if (audioBitrate < 1) {
            audioBitrate = 1;
        }

        k2.e_2 audioSettings = new k2.e_2(2, audioBitrate);
        Context appContext = this.context;
        k2.u_2 encoderBuilder = new k2.u_2(appContext);
        encoderBuilder.p = videoSettings;
        encoderBuilder.q = audioSettings;
        encoderBuilder.r = true;
        k2.u_2 encoderFactory = new k2.u_2(encoderBuilder);
        k2.n0_2 factory2 = new k2.n0_2(appContext);
        String videoSampleMimeType = T0.L_2.n("video/avc");
        // checkArgument throws IllegalArgumentException with the formatted message when the
        // normalized type is not a video type; the audio check below works the same way.
        Preconditions.checkArgument(T0.L_2.m(videoSampleMimeType), "Not a video MIME type: %s", videoSampleMimeType);
        factory2.c = videoSampleMimeType;
        String audioSampleMimeType = T0.L_2.n("audio/mp4a-latm");
        Preconditions.checkArgument(T0.L_2.i(audioSampleMimeType), "Not an audio MIME type: %s", audioSampleMimeType);
        factory2.b = audioSampleMimeType;
        factory2.m = new MultiTypeWrapper(7, encoderFactory);
        W2.n dataSourceFactory = new W2.n(appContext);
        k2.s_2 loadControl = new k2.s_2(dataSourceFactory);
        k2.l_2 decoderFactory = (k2.l_2) this.sourceFactory.invoke(loadControl);
        SizeTracker tracker = this.progressTimer;
        // The same progressTimer goes to the decoder side through StoppingFactory and to
        // factory2.n through MultiTypeWrapper, so both share one tracker with the polls.
        StoppingFactory stoppingFactory = new StoppingFactory(decoderFactory, tracker);
        W0.G_2 DEFAULT = W0.G_2.a;
        factory2.j = new io.ixmelio.platform.W0_2(appContext, stoppingFactory, DEFAULT, null);
        factory2.n = new MultiTypeWrapper(tracker);
        factory2.f = false;
        Looper looper = this.handler.getLooper();
        factory2.o = looper;
        W0.s_2 listeners = factory2.i;
        W0.G_2 listenerClock = listeners.a;
        W0.q_2 iterationEvent = listeners.d;
        Preconditions.checkState(!(listenerClock == null && iterationEvent != null));
        CopyOnWriteArraySet eventListeners = listeners.e;
        Thread thread = looper.getThread();
        boolean wrongThreadCheck = listeners.j;
        // The listener holder is rebuilt around the existing listener set, bound to the handler's
        // looper and its thread, and handle is added to this rebuilt holder.
        W0.s_2 boundListeners = new W0.s_2(eventListeners, looper, thread, listenerClock, iterationEvent, wrongThreadCheck);
        factory2.i = boundListeners;
        boundListeners.a(this.handle);
        k2.l0_2 requested = factory2.d;
        T1.f formatBuilder;
        // With no requested format a new T1.f(0) is used; otherwise the builder comes from
        // requested.a(). Either way the MIME types set above are written into it when present.
        if (requested == null) {
            formatBuilder = new T1.f(0);
            formatBuilder.a = -1;
        } else {
            formatBuilder = requested.a();
        }
        String sampleMimeType = factory2.b;
        if (sampleMimeType != null) {
            formatBuilder.i(sampleMimeType);
        }
        String output = factory2.c;
        if (output != null) {
            formatBuilder.j(output);
        }
        // factory2.d is replaced by the built format before its two MIME types are checked; a type
        // missing from the list factory2.n.a(...) returns fails with IllegalStateException.
        String supportedSampleMimeTypes = (factory2.d = formatBuilder.b()).b;
        if (supportedSampleMimeTypes != null) {
            Preconditions.checkState(factory2.n.a(T0.L_2.h(supportedSampleMimeTypes)).contains(supportedSampleMimeTypes), "Unsupported sample MIME type %s", supportedSampleMimeTypes);
        }
        String supportedSampleMimeTypes2 = factory2.d.c;
        if (supportedSampleMimeTypes2 != null) {
            Preconditions.checkState(factory2.n.a(T0.L_2.h(supportedSampleMimeTypes2)).contains(supportedSampleMimeTypes2), "Unsupported sample MIME type %s", supportedSampleMimeTypes2);
        }
        String.format("Muxer.Factory %s does not support writing negative timestamps to an edit list.", factory2.n);

        return new k2.o0_2(factory2.a, factory2.d, factory2.e, factory2.f, factory2.g, factory2.h, factory2.i, factory2.j, factory2.k, factory2.l, factory2.m, factory2.n, factory2.o, factory2.p, factory2.q, factory2.r);
    }

    /**
     * Builds a one-item composition of the input file with channel mixing and the video effects;
     * the audio is removed when the audio bitrate is 0.
     */
    public final k2.o_2 buildComposition() {
        MediaItem item = this.request;
        PrepareOptions options = item.options;
        int maxChannels = options.maxChannels;

        U0.o_2 channelMixer = new U0.o_2();

        // Constant-power mixing matrices for 1 to 6 input channels, down to at most stereo.
        for (int value = 1; value < 7; ++value) {
            int outputChannels = Math.min(value, Math.min(maxChannels, 2));
            float[] channelMixingMatrix;
            if (outputChannels == 1) {
                switch (value) {
                    case 1:
                        channelMixingMatrix = new float[]{1.0f};
                        break;
                    case 2:
                        channelMixingMatrix = new float[]{0.7071F, 0.7071F};
                        break;
                    case 3:
                        channelMixingMatrix = new float[]{0.7071F, 0.7071F, 1.0F};
                        break;
                    case 4:
                        channelMixingMatrix = new float[]{0.7071F, 0.7071F, 0.5F, 0.5F};
                        break;
                    case 5:
                        channelMixingMatrix = new float[]{0.7071F, 0.7071F, 1.0F, 0.5F, 0.5F};
                        break;
                    case 6:
                        channelMixingMatrix = new float[]{0.7071F, 0.7071F, 1.0F, 0.7071F, 0.5F, 0.5F};
                        break;
                    default:
                        throw new UnsupportedOperationException(ErrorLog.concat("Default constant power channel mixing coefficients for ", value, "->1 are not implemented."));
                }
            } else if (outputChannels == 2) {
                switch (value) {
                    case 1:
                        channelMixingMatrix = new float[]{0.7071F, 0.7071F};
                        break;
                    case 2:
                        // Each matrix holds one row per output channel with one column per input:
                        // for 3->2 the first row 1, 0, 0.7071 takes all of input 0 and 0.7071 of
                        // input 2.
                        channelMixingMatrix = new float[]{1.0F, 0.0F, 0.0F, 1.0F};
                        break;
                    case 3:
                        channelMixingMatrix = new float[]{1.0F, 0.0F, 0.7071F, 0.0F, 1.0F, 0.7071F};
                        break;
                    case 4:
                        channelMixingMatrix = new float[]{1.0F, 0.0F, 0.7071F, 0.0F, 0.0F, 1.0F, 0.0F, 0.7071F};
                        break;
                    case 5:
                        channelMixingMatrix = new float[]{1.0F, 0.0F, 0.7071F, 0.7071F, 0.0F, 0.0F, 1.0F, 0.7071F, 0.0F, 0.7071F};
                        break;
                    case 6:
                        channelMixingMatrix = new float[]{1.0F, 0.0F, 0.7071F, 0.5F, 0.7071F, 0.0F, 0.0F, 1.0F, 0.7071F, 0.5F, 0.0F, 0.7071F};
                        break;
                    default:
                        throw new UnsupportedOperationException(ErrorLog.concat("Default constant power channel mixing coefficients for ", value, "->2 are not implemented."));
                }
            } else {
                // Only a maxChannels below 1 gets here, since outputChannels is otherwise 1 or 2;
                // then outputChannels is 0 or less, never equals value, and the build throws.
                if (value != outputChannels) {
                    String message = ErrorLog.concat("Default constant power channel mixing coefficients for ", value, "->", outputChannels, " are not implemented.");
                    throw new UnsupportedOperationException(message);
                }

                channelMixingMatrix = new float[outputChannels * outputChannels];
                for (int v4 = 0; v4 < outputChannels; v4++) {
                    channelMixingMatrix[outputChannels * v4 + v4] = 1.0f;
                }
            }

            U0.p_2 mixingMatrix = new U0.p_2(value, outputChannels, channelMixingMatrix);
            int inputCount = mixingMatrix.a;
            // Keyed by the matrix's input count, so the mixer ends with one matrix for each count
            // from 1 to 6.
            channelMixer.i.put(inputCount, mixingMatrix);
        }

        List audio = CollectionsKt.listOf(channelMixer);
        a1.O_2 adjustment = new a1.O_2(options.adjustment);
        TransformSpec fit = new TransformSpec(options.frameWidth, options.frameHeight);

        List list = ArraysKt.asList(new a1.P_2[]{adjustment, fit});
        Uri uri = Uri.fromFile(item.input);
        int unsetValue = T0.F_2.g;
        T0.x_2 builder = new T0.x_2();
        ImmutableList emptyList = ImmutableList.of();
        ImmutableList emptyMap = ImmutableList.of();
        List streamKeys = Collections.EMPTY_LIST;
        ImmutableList subtitles = ImmutableList.of();
        T0.A_2 items = new T0.A_2();
        T0.D_2 defaultVolume = T0.D_2.a;
        T0.C_2 e5 = null;
        if (uri != null) {
            e5 = new T0.C_2(uri, null, null, streamKeys, subtitles, -9223372036854775807L);
        }

        T0.z_2 liveConfiguration = new T0.z_2(builder);
        T0.B_2 mediaId = new T0.B_2(items);
        T0.I_2 type = T0.I_2.B;
        T0.F_2 mediaItem = new T0.F_2("", liveConfiguration, e5, mediaId, type, defaultVolume);
        k2.z_2 obj6 = new k2.z_2();
        obj6.a = mediaItem;
        obj6.d = e5 == null ? -9223372036854775807L : W0.K_2.P(e5.e);
        obj6.e = -2147483647;
        k2.G_2 defaultGroupEffects = obj6.f = k2.G_2.c;
        obj6.g = U0.w_2.a;
        // Only an audioBitrate of exactly 0 sets b; buildPipeline clamps it to 1 for the encoder
        // settings regardless.
        obj6.b = options.audioBitrate == 0;
        // defaultGroupEffects was captured from f before this replacement, so the composition at
        // the end keeps the default effects while the item carries the mixer and video effects.
        obj6.f = new k2.G_2(audio, list);
        List sequenceItems = CollectionsKt.listOf(new k2.A_2(obj6));
        ImmutableSet trackTypes = k2.B_2.e;
        k2.B_2.Builder into = new k2.B_2.Builder(ImmutableSet.of(Integer.valueOf(1), Integer.valueOf(2)));
        into.items.addAll(sequenceItems);
        k2.B_2 output2 = new k2.B_2(into);
        k2.B_2[] moreSequences = new k2.B_2[0];
        ImmutableList.Builder list1 = ImmutableList.builderWithExpectedSize(4);
        list1.add(output2);
        // add with an empty array adds nothing, so the built list holds output2 alone and the
        // emptiness check below passes.
        list1.add(moreSequences);
        AbstractCollection gVar = list1.build();
        k2.o_2 forSeekOptions = new k2.o_2();
        Preconditions.checkArgument(!gVar.isEmpty(), "The composition must contain at least one EditedMediaItemSequence.");
        forSeekOptions.b = ImmutableList.copyOf(gVar);
        forSeekOptions.c = T0.i0_2.d;
        forSeekOptions.d = defaultGroupEffects;
        forSeekOptions.f = 2;
        return forSeekOptions.a();
    }

    /**
     * Ends the session once: stops polling, deletes the output unless the result is "done",
     * logs the result and hands it to the callback.
     */
    public final void finish(Map map) {
        if (this.finished) return;
        this.finished = true;
        // A null token removes every pending callback and message, so a poll already queued never
        // runs after the session ends.
        this.handler.removeCallbacksAndMessages(null);
        // Any kind other than "done", including a missing one, deletes the output; File.delete
        // just returns false when there is nothing to delete.
        if (!Intrinsics.areEqual(map.get("kind"), "done")) {
            this.request.output.delete();
        }
        Object s = map.get("kind");
        String str = ": ";
        Object fallbackMethodName = map.get("class");
        // Builds the log suffix: {kind: "failed", class: "IOException"} logs "an encode ended
        // (failed: IOException)", while {kind: "done"} logs "an encode ended (done)".
        if (fallbackMethodName != null) {
            fallbackMethodName = str + fallbackMethodName;
        }

        if (fallbackMethodName == null) {
            fallbackMethodName = "";
        }

        WakeNotifications.logInfo("MediaPrepare", "an encode ended (" + s + fallbackMethodName + ")");
        this.callback.invoke(map);
    }
}
