/*
 * Answers calls on the Flutter method channel io.ixmelio/media_prepare. releaseBackground,
 * holdBackground and cancel reply at once. capabilities, probe, ensurePrepareDir and valid
 * shrinkPhoto requests run on a cached thread pool. A valid prepare request becomes a
 * VideoEncodeSession that runs on a lazily started HandlerThread. Each session stays in activeJobs
 * under its id from the moment it is posted until the state-0 Continuation removes it, and both
 * the duplicate-id refusal and cancel depend on that. Bad arguments are reported as a success
 * reply that carries a failure map, not as a channel error.
 */
package app.media2;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import app.inject.DispatchRunnable;

import java.io.File;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Pair;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function3;
import kotlin.collections.MapsKt;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public final class MediaPrepareHandler implements MethodChannel.MethodCallHandler {
    public final Context context;
    /**
     * Taken from ImageScaler.decodeSemaphore, not from a constructor argument, and kept for the
     * handler's lifetime.
     */
    public final Function3 photoScale;
    public final MethodChannel channel;
    /**
     * Bound to the main looper, so work posted through postToMain runs on the platform thread,
     * where Flutter expects channel replies.
     */
    public final Handler mainHandler;
    /**
     * A cached pool has no upper bound: each job reuses an idle thread or gets a new one, and
     * threads idle for 60 seconds are ended. New threads come from IxmelioThreadFactory.
     */
    public final ExecutorService executor;
    /**
     * Yields the HandlerThread whose looper every prepare session is given. No such thread exists
     * until the first accepted prepare asks for it.
     */
    public final Lazy handlerThread;
    /**
     * Maps a prepare id to its VideoEncodeSession. Entries are added in onMethodCall and removed
     * by the state-0 Continuation when the session finishes, so the key set is the set of ids
     * still preparing.
     */
    public final ConcurrentHashMap activeJobs;

    public MediaPrepareHandler(Context context, BinaryMessenger messenger) {
        Function3Impl photoScale = ImageScaler.decodeSemaphore;
        Intrinsics.checkNotNullParameter(messenger, "messenger");
        Intrinsics.checkNotNullParameter(photoScale, "photoScale");
        this.context = context;
        this.photoScale = photoScale;
        this.channel = new MethodChannel(messenger, "io.ixmelio/media_prepare");
        this.mainHandler = new Handler(Looper.getMainLooper());
        ExecutorService cached = Executors.newCachedThreadPool(new IxmelioThreadFactory(3));
        Intrinsics.checkNotNullExpressionValue(cached, "newCachedThreadPool(...)");
        this.executor = cached;
        MediaConfigFactory initializer = new MediaConfigFactory(2);
        // LazyKt.lazy uses synchronized initialization by default, so concurrent first calls still
        // build only one HandlerThread.
        this.handlerThread = LazyKt.lazy(initializer);
        this.activeJobs = new ConcurrentHashMap();
    }

    /**
     * Wraps the reply object and the reply map in DispatchRunnable kind 10 and posts it to the
     * main looper. A reply prepared off the main thread can then be delivered on it.
     */
    public final void postToMain(MethodChannel.Result request, Map args) {
        DispatchRunnable task = new DispatchRunnable(10, request, args);
        this.mainHandler.post(task);
    }

    @Override
    public final void onMethodCall(MethodCall call, ResultHandler result) {
        Intrinsics.checkNotNullParameter(call, "call");
        String name = call.method;
        if (name != null) {
            int hashCode = name.hashCode();
            ConcurrentHashMap jobs = this.activeJobs;
            Executor executor = this.executor;
            switch (hashCode) {
                case -1487597642:
                    if (name.equals("capabilities")) {
                        // DispatchRunnable kind 9 builds the answer on the executor and also
                        // receives the reply object, so this call returns before the answer is
                        // ready.
                        executor.execute(new DispatchRunnable(9, this, result));
                        return;
                    }
                    break;
                case -1453704043:
                    if (name.equals("releaseBackground")) {
                        // Acknowledged with null; no state in this class changes.
                        result.success(null);
                        return;
                    }
                    break;
                case -1367724422:
                    if (name.equals("cancel")) {
                        // An absent id, an unknown id or a job that already finished all still get
                        // a null success, so cancel never reports a failure. For a live session
                        // the cancel step is posted to the session's own handler. It then runs
                        // after the steps already queued there instead of acting on the session
                        // from this thread.
                        String id = call.argument("id");
                        if (id != null) {
                            VideoEncodeSession session = (VideoEncodeSession) jobs.get(id);
                            if (session != null) {
                                session.handler.post(new EncodeStepTask(session, 0));
                            }
                        }
                        result.success(null);
                        return;
                    }
                    break;
                case -1130658995:
                    if (name.equals("holdBackground")) {
                        Boolean held = Boolean.FALSE;
                        // Always answers held: false; no hold is taken here.
                        result.success(MapsKt.mapOf(new Pair("held", held)));
                        return;
                    }
                    break;
                case -318370553:
                    if (name.equals("prepare")) {
                        // Arguments are read one by one. The first one that is absent, of the
                        // wrong type or out of range leaves mediaItem null, and the check after
                        // this block turns that into an invalidArguments reply. No partial job is
                        // ever created.
                        ThumbnailUtils thumbnailUtils = ThumbnailUtils.INSTANCE;
                        CallArgs args = new CallArgs(call, 3);
                        MediaItem mediaItem = null;
                        // Each top-level argument is fetched through args.invoke, and the
                        // instanceof test turns any value that is not a String into null. Fields
                        // inside plan are read from the Map directly.
                        Object idArg = args.invoke("id");
                        String id = idArg instanceof String ? (String) idArg : null;
                        if (id != null) {
                            // An empty string counts as absent, the same as a missing or
                            // non-String value. The same rule holds for source, output and poster.
                            if (id.length() <= 0) {
                                id = null;
                            }
                            if (id != null) {
                                Object sourceArg = args.invoke("source");
                                String source = sourceArg instanceof String ? (String) sourceArg : null;
                                if (source != null) {
                                    if (source.length() <= 0) {
                                        source = null;
                                    }
                                    if (source != null) {
                                        Object outputArg = args.invoke("output");
                                        String output = outputArg instanceof String ? (String) outputArg : null;
                                        if (output != null) {
                                            if (output.length() <= 0) {
                                                output = null;
                                            }
                                            if (output != null) {
                                                // progressIntervalMs and lengthMs must both come
                                                // back non-null from asPositiveLong. lengthMs is
                                                // used again in the overflow checks at the end.
                                                Long progressInterval = WakeNotifications.asPositiveLong(args.invoke("progressIntervalMs"));
                                                if (progressInterval != null) {
                                                    long progressIntervalMs = progressInterval.longValue();
                                                    Long length = WakeNotifications.asPositiveLong(args.invoke("lengthMs"));
                                                    if (length != null) {
                                                        long lengthMs = length.longValue();
                                                        // storedWidth and storedHeight are only checked
                                                        // here; neither value is stored in the MediaItem.
                                                        if (WakeNotifications.asPositiveLong(args.invoke("storedWidth")) != null && WakeNotifications.asPositiveLong(args.invoke("storedHeight")) != null) {
                                                            Object planArg = args.invoke("plan");
                                                            Map plan = planArg instanceof Map ? (Map) planArg : null;
                                                            if (plan != null) {
                                                                // plan must be a Map. Its width, height and
                                                                // videoBitrate fields go through toPositiveInt.
                                                                Integer widthValue = ThumbnailUtils.toPositiveInt(plan.get("width"));
                                                                if (widthValue != null) {
                                                                    int width = widthValue.intValue();
                                                                    Integer heightValue = ThumbnailUtils.toPositiveInt(plan.get("height"));
                                                                    if (heightValue != null) {
                                                                        int height = heightValue.intValue();
                                                                        Integer videoBitrateValue = ThumbnailUtils.toPositiveInt(plan.get("videoBitrate"));
                                                                        if (videoBitrateValue != null) {
                                                                            int videoBitrate = videoBitrateValue.intValue();
                                                                            Object audioBitrateArg = plan.get("audioBitrate");
                                                                            // audioBitrate is accepted as either a boxed Integer
                                                                            // or a Long, because the Flutter codec sends small
                                                                            // numbers as Integer and larger ones as Long. It is
                                                                            // then kept within 0..2147483647, so the int cast
                                                                            // below cannot wrap. Unlike the other plan numbers,
                                                                            // 0 passes. For example, 0 and 128000 are accepted,
                                                                            // while -1 and 3000000000 are refused.
                                                                            Long audioBitrateValue = audioBitrateArg instanceof Integer ? Long.valueOf(((Number) audioBitrateArg).intValue()) : audioBitrateArg instanceof Long ? (Long) audioBitrateArg : null;
                                                                            if (audioBitrateValue != null) {
                                                                                long audioBitrateLong = audioBitrateValue.longValue();
                                                                                if (0L > audioBitrateLong || audioBitrateLong > 2147483647L) {
                                                                                    audioBitrateValue = null;
                                                                                }
                                                                                if (audioBitrateValue != null) {
                                                                                    int audioBitrate = (int) audioBitrateValue.longValue();
                                                                                    Integer maxFrameRateValue = ThumbnailUtils.toPositiveInt(plan.get("maxFrameRate"));
                                                                                    if (maxFrameRateValue != null) {
                                                                                        int maxFrameRate = maxFrameRateValue.intValue();
                                                                                        Object toneMapArg = plan.get("toneMap");
                                                                                        // toneMap must be present as a Boolean; only its
                                                                                        // presence and type are checked here.
                                                                                        Boolean toneMap = toneMapArg instanceof Boolean ? (Boolean) toneMapArg : null;
                                                                                        if (toneMap != null) {
                                                                                            Object profileArg = plan.get("profileCeiling");
                                                                                            String profile = profileArg instanceof String ? (String) profileArg : null;
                                                                                            if (profile != null) {
                                                                                                // profileCeiling must be one of the keys of
                                                                                                // ThumbnailUtils.avcProfileFlags; any other string
                                                                                                // refuses the call.
                                                                                                profile = ((Map) ThumbnailUtils.avcProfileFlags).containsKey(profile) ? profile : null;
                                                                                                if (profile != null) {
                                                                                                    Object levelArg = plan.get("levelCeiling");
                                                                                                    Long levelValue = levelArg instanceof Integer ? Long.valueOf(((Number) levelArg).intValue()) : levelArg instanceof Long ? (Long) levelArg : null;
                                                                                                    if (levelValue != null) {
                                                                                                        // levelCeiling is accepted as Integer or Long. After
                                                                                                        // it is cast to int, it must be a key of
                                                                                                        // ThumbnailUtils.avcLevelFlags.
                                                                                                        int levelInt = (int) levelValue.longValue();
                                                                                                        Integer level = ((Map) ThumbnailUtils.avcLevelFlags).containsKey(Integer.valueOf(levelInt)) ? Integer.valueOf(levelInt) : null;
                                                                                                        if (level != null) {
                                                                                                            int levelCeiling = level.intValue();
                                                                                                            Long keyframeInterval = WakeNotifications.asPositiveLong(plan.get("keyframeIntervalMs"));
                                                                                                            if (keyframeInterval != null) {
                                                                                                                long keyframeIntervalMs = keyframeInterval.longValue();
                                                                                                                Object constantBitrateArg = plan.get("constantBitrate");
                                                                                                                // constantBitrate must be a Boolean; both true and
                                                                                                                // false pass.
                                                                                                                Boolean constantBitrateValue = constantBitrateArg instanceof Boolean ? (Boolean) constantBitrateArg : null;
                                                                                                                if (constantBitrateValue != null) {
                                                                                                                    boolean constantBitrate = constantBitrateValue.booleanValue();
                                                                                                                    Integer maxAudioChannelsValue = ThumbnailUtils.toPositiveInt(plan.get("maxAudioChannels"));
                                                                                                                    if (maxAudioChannelsValue != null) {
                                                                                                                        int maxAudioChannels = maxAudioChannelsValue.intValue();
                                                                                                                        // The input rate ceiling, duration slack and
                                                                                                                        // wall-clock factor are checked here, then
                                                                                                                        // multiplied against the lengths in the overflow
                                                                                                                        // checks below.
                                                                                                                        Long inputRateCeilingValue = WakeNotifications.asPositiveLong(plan.get("inputRateCeiling"));
                                                                                                                        if (inputRateCeilingValue != null) {
                                                                                                                            long inputRateCeiling = inputRateCeilingValue.longValue();
                                                                                                                            Long durationSlackValue = WakeNotifications.asPositiveLong(plan.get("durationSlackMs"));
                                                                                                                            if (durationSlackValue != null) {
                                                                                                                                long durationSlackMs = durationSlackValue.longValue();
                                                                                                                                Long wallClockFactorValue = WakeNotifications.asPositiveLong(plan.get("wallClockFactor"));
                                                                                                                                if (wallClockFactorValue != null) {
                                                                                                                                    long wallClockFactor = wallClockFactorValue.longValue();
                                                                                                                                    Long maxOutputBytesValue = WakeNotifications.asPositiveLong(plan.get("maxOutputBytes"));
                                                                                                                                    if (maxOutputBytesValue != null) {
                                                                                                                                        long maxOutputBytes = maxOutputBytesValue.longValue();
                                                                                                                                        // Built only after all fourteen plan values pass.
                                                                                                                                        // The arguments are matched by position, so swapping
                                                                                                                                        // two int or two long values would still compile.
                                                                                                                                        PrepareOptions prepareOptions = new PrepareOptions(width, height, videoBitrate, audioBitrate, maxFrameRate, profile, levelCeiling, keyframeIntervalMs, constantBitrate, maxAudioChannels, inputRateCeiling, durationSlackMs, wallClockFactor, maxOutputBytes);
                                                                                                                                        // allowList must be exactly the string mp4. An
                                                                                                                                        // absent key gives null, which areEqual treats as
                                                                                                                                        // not equal.
                                                                                                                                        if (Intrinsics.areEqual(plan.get("allowList"), "mp4")) {
                                                                                                                                            Object posterArg = args.invoke("poster");
                                                                                                                                            String poster = posterArg instanceof String ? (String) posterArg : null;
                                                                                                                                            if (poster != null) {
                                                                                                                                                if (poster.length() <= 0) {
                                                                                                                                                    poster = null;
                                                                                                                                                }
                                                                                                                                                if (poster != null) {
                                                                                                                                                    File posterFile = new File(poster);
                                                                                                                                                    Integer posterMaxLongEdgeValue = ThumbnailUtils.toPositiveInt(args.invoke("posterMaxLongEdge"));
                                                                                                                                                    if (posterMaxLongEdgeValue != null) {
                                                                                                                                                        int posterMaxLongEdge = posterMaxLongEdgeValue.intValue();
                                                                                                                                                        Integer posterQualityValue = ThumbnailUtils.toPositiveInt(args.invoke("posterJpegQuality"));
                                                                                                                                                        if (posterQualityValue != null) {
                                                                                                                                                            // Values above 100 are refused after the
                                                                                                                                                            // toPositiveInt check, so 85 passes and 101 does
                                                                                                                                                            // not.
                                                                                                                                                            Integer posterQuality = posterQualityValue.intValue() > 100 ? null : posterQualityValue;
                                                                                                                                                            if (posterQuality != null) {
                                                                                                                                                                PosterOptions encodeOptions = new PosterOptions(posterFile, posterMaxLongEdge, posterQuality.intValue());
                                                                                                                                                                // Wrapping paths in File does not touch the
                                                                                                                                                                // filesystem; this method does not check that the
                                                                                                                                                                // source or output exists.
                                                                                                                                                                File sourceFile = new File(source);
                                                                                                                                                                File outputFile = new File(output);
                                                                                                                                                                // candidate is complete here, but it becomes
                                                                                                                                                                // mediaItem only if all three budget products below
                                                                                                                                                                // fit in a long.
                                                                                                                                                                MediaItem candidate = new MediaItem(id, sourceFile, outputFile, progressIntervalMs, lengthMs, prepareOptions, encodeOptions);
                                                                                                                                                                // Refuse plans whose derived budgets would overflow a long.
                                                                                                                                                                long totalMs = lengthMs + durationSlackMs;
                                                                                                                                                                // The addition itself has no overflow check, so this
                                                                                                                                                                // test is what refuses a sum that wraps.
                                                                                                                                                                // Long.MAX_VALUE plus 1 wraps to Long.MIN_VALUE and
                                                                                                                                                                // fails here. For lengthMs 60000 and slack 5000,
                                                                                                                                                                // totalMs is 65000.
                                                                                                                                                                if (totalMs > 0) {
                                                                                                                                                                    Long inputBudget = null;
                                                                                                                                                                    try {
                                                                                                                                                                        // The products are computed only to prove they fit,
                                                                                                                                                                        // and the values are not kept. Math.multiplyExact
                                                                                                                                                                        // throws ArithmeticException on overflow, which is
                                                                                                                                                                        // caught and leaves the value null.
                                                                                                                                                                        inputBudget = Math.multiplyExact(inputRateCeiling, totalMs);
                                                                                                                                                                    } catch (ArithmeticException overflow) {
                                                                                                                                                                    }
                                                                                                                                                                    if (inputBudget != null) {
                                                                                                                                                                        Long totalMillis = null;
                                                                                                                                                                        try {
                                                                                                                                                                            // With totalMs 65000 this gives 65000000. A totalMs
                                                                                                                                                                            // above Long.MAX_VALUE / 1000, about 9.22e15, is
                                                                                                                                                                            // refused.
                                                                                                                                                                            totalMillis = Math.multiplyExact(totalMs, 1000L);
                                                                                                                                                                        } catch (ArithmeticException overflow) {
                                                                                                                                                                        }
                                                                                                                                                                        if (totalMillis != null) {
                                                                                                                                                                            Long wallClockBudget = null;
                                                                                                                                                                            try {
                                                                                                                                                                                // Uses lengthMs alone, without the slack: a factor
                                                                                                                                                                                // of 3 and a length of 60000 give 180000.
                                                                                                                                                                                wallClockBudget = Math.multiplyExact(wallClockFactor, lengthMs);
                                                                                                                                                                            } catch (ArithmeticException overflow) {
                                                                                                                                                                            }
                                                                                                                                                                            if (wallClockBudget != null) {
                                                                                                                                                                                mediaItem = candidate;
                                                                                                                                                                            }
                                                                                                                                                                        }
                                                                                                                                                                    }
                                                                                                                                                                }
                                                                                                                                                            }
                                                                                                                                                        }
                                                                                                                                                    }
                                                                                                                                                }
                                                                                                                                            }
                                                                                                                                        }
                                                                                                                                    }
                                                                                                                                }
                                                                                                                            }
                                                                                                                        }
                                                                                                                    }
                                                                                                                }
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // The refusal is sent as a success reply carrying failureInfo, so the Dart
                        // side gets a map, not a PlatformException.
                        if (mediaItem == null) {
                            ThumbnailUtils utilsOnRefusal = ThumbnailUtils.INSTANCE;
                            WakeNotifications.logWarn("MediaPrepare", "prepare refused its arguments (invalidArguments)");
                            result.success(ThumbnailUtils.failureInfo("invalidArguments"));
                            return;
                        }
                        String jobId = mediaItem.id;
                        // A duplicate id is refused with failureInfo("other") while the earlier
                        // session is still in activeJobs. Once its completion callback removes the
                        // id, the same id is accepted again.
                        if (jobs.containsKey(jobId)) {
                            WakeNotifications.logWarn("MediaPrepare", "prepare was handed an id already preparing");
                            ThumbnailUtils utilsOnDuplicate = ThumbnailUtils.INSTANCE;
                            result.success(ThumbnailUtils.failureInfo("other"));
                            return;
                        }
                        // The first use starts the HandlerThread through the Lazy. getLooper waits
                        // until that thread has a looper, and returns null if the thread is not
                        // alive; the check on the next line rejects that null.
                        Object value = this.handlerThread.getValue();
                        Looper looper = ((HandlerThread) value).getLooper();
                        Intrinsics.checkNotNullExpressionValue(looper, "getLooper(...)");
                        CallbackAdapter callbackAdapter = new CallbackAdapter(0, this, mediaItem);
                        // The session receives the context, the item, the shared looper, a
                        // CallbackAdapter, the state-0 Continuation that clears activeJobs and
                        // replies through BranchRunnable, and a TaskAdapter that names
                        // inBackground.
                        VideoEncodeSession session = new VideoEncodeSession(this.context, mediaItem, looper, callbackAdapter, new Continuation(this, mediaItem, result, 0), new TaskAdapter(0, this, MediaPrepareHandler.class, "inBackground", "inBackground()Z", 0, 0, 1));
                        // The entry is registered before the start step is posted. If it came
                        // after, a session that finished first would remove nothing, and the later
                        // put would block this id. Registering first also lets a cancel that
                        // arrives next find the session.
                        jobs.put(jobId, session);
                        EncodeStepTask encodeStepTask = new EncodeStepTask(session, 1);
                        // EncodeStepTask kind 1 starts the job. prepare returns without replying,
                        // because the reply comes later from the completion callback.
                        session.handler.post(encodeStepTask);
                        return;
                    }
                    break;
                case 106940336:
                    if (name.equals("probe")) {
                        // Runs on the executor as MediaPrepareTask kind 1, which receives the call
                        // and the reply object.
                        executor.execute(new MediaPrepareTask(this, result, call, 1));
                        return;
                    }
                    break;
                case 948135337:
                    if (name.equals("shrinkPhoto")) {
                        // Validation works the same way as in prepare. Any absent, empty, mistyped
                        // or out-of-range value leaves decodeRequest null, and the call is refused
                        // with ImageScaler.failureResult.
                        Set formats = ImageScaler.supportedFormats;
                        // Unlike prepare, shrinkPhoto reads its arguments with call.argument
                        // directly.
                        Object sourceArg = call.argument("source");
                        String source = sourceArg instanceof String ? (String) sourceArg : null;
                        DecodeRequest decodeRequest = null;
                        if (source != null) {
                            if (source.length() <= 0) {
                                source = null;
                            }
                            if (source != null) {
                                Object outputArg = call.argument("output");
                                String output = outputArg instanceof String ? (String) outputArg : null;
                                if (output != null) {
                                    if (output.length() <= 0) {
                                        output = null;
                                    }
                                    if (output != null) {
                                        Object formatArg = call.argument("format");
                                        String formatValue = formatArg instanceof String ? (String) formatArg : null;
                                        if (formatValue != null) {
                                            // format must be one of ImageScaler.supportedFormats.
                                            String format = ImageScaler.supportedFormats.contains(formatValue) ? formatValue : null;
                                            if (format != null) {
                                                // firstFrameOnly must be a Boolean; either value
                                                // passes.
                                                Object firstFrameArg = call.argument("firstFrameOnly");
                                                Boolean firstFrameValue = firstFrameArg instanceof Boolean ? (Boolean) firstFrameArg : null;
                                                if (firstFrameValue != null) {
                                                    boolean firstFrameOnly = firstFrameValue.booleanValue();
                                                    Object settingsArg = call.argument("settings");
                                                    Map settings = settingsArg instanceof Map ? (Map) settingsArg : null;
                                                    if (settings != null) {
                                                        Long maxLongEdgeValue = WakeNotifications.asPositiveLong(settings.get("maxLongEdge"));
                                                        if (maxLongEdgeValue != null) {
                                                            long maxLongEdge = maxLongEdgeValue.longValue();
                                                            // maxLongEdge comes through asPositiveLong and must
                                                            // then fit in an int, so 4096 passes and 2147483648
                                                            // is refused.
                                                            if (maxLongEdge <= 2147483647L) {
                                                                int maxEdge = (int) maxLongEdge;
                                                                Object qualityArg = settings.get("jpegQuality");
                                                                // jpegQuality must arrive as an Integer, so a Long
                                                                // is refused. It must also lie in 0..100 inclusive:
                                                                // 0 and 100 pass, while -1 and 101 do not.
                                                                Integer quality = qualityArg instanceof Integer ? (Integer) qualityArg : null;
                                                                if (quality != null) {
                                                                    int qualityInt = quality.intValue();
                                                                    if (!(qualityInt >= 0) || !(qualityInt < 101)) {
                                                                        quality = null;
                                                                    }
                                                                    if (quality != null) {
                                                                        int jpegQuality = quality.intValue();
                                                                        // All three pixel limits come through asPositiveLong
                                                                        // and stay longs inside DecodeLimits.
                                                                        Long maxPixelsValue = WakeNotifications.asPositiveLong(settings.get("maxPixels"));
                                                                        if (maxPixelsValue != null) {
                                                                            long maxPixels = maxPixelsValue.longValue();
                                                                            Long keptAnimatedValue = WakeNotifications.asPositiveLong(settings.get("keptAnimatedMaxPixels"));
                                                                            if (keptAnimatedValue != null) {
                                                                                long keptAnimatedMaxPixels = keptAnimatedValue.longValue();
                                                                                Long alphaMaxPixelsValue = WakeNotifications.asPositiveLong(settings.get("alphaMaxPixels"));
                                                                                if (alphaMaxPixelsValue != null) {
                                                                                    // alphaMaxPixels is the last check. Only when it
                                                                                    // passes is the request built, with maxEdge and
                                                                                    // jpegQuality as ints and the pixel limits as longs.
                                                                                    decodeRequest = new DecodeRequest(new File(source), new File(output), format, firstFrameOnly, new DecodeLimits(maxEdge, jpegQuality, maxPixels, keptAnimatedMaxPixels, alphaMaxPixelsValue.longValue()));
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        if (decodeRequest == null) {
                            WakeNotifications.logWarn("MediaPrepare", "shrinkPhoto refused its arguments (invalidArguments)");
                            result.success(ImageScaler.failureResult("invalidArguments"));
                            return;
                        } else {
                            // The decode runs on the executor through TaskRunnable kind 5, which
                            // receives the handler, the reply object and the request.
                            executor.execute(new TaskRunnable(this, result, decodeRequest, 5));
                            return;
                        }
                    }
                    break;
                case 1755762916:
                    if (name.equals("ensurePrepareDir")) {
                        // Uses the same task class as probe, with kind 0 instead of 1, and also
                        // runs on the executor.
                        executor.execute(new MediaPrepareTask(this, result, call, 0));
                        return;
                    }
                    break;
            }
        }
        // Reached for a null method name, an unknown name, or a hash match whose equals check
        // failed.
        result.notImplemented();
    }
}
