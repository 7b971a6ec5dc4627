/*
 * Bundles an integer kind with up to three payload objects, and run() switches on the kind to do
 * one of many separate jobs. The jobs include copying a backup file into a chosen document,
 * importing a picked media uri into a cache file, shrinking a photo, reading a share, handling a
 * wake broadcast, scheduling a transport event, and camera, encoder, audio and player
 * housekeeping. Each constructor fills target, argument and extra, and each case or private method
 * casts them back to the types that kind expects. Some kinds post a follow-up task, as kind 3 does
 * when it hands its result map to kind 4 on the picker's main handler. Any throwable that escapes
 * a branch is rethrown unchanged through sneakyThrow.
 */
package app.media2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioTrack;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.system.ErrnoException;
import android.system.OsConstants;
import android.util.Range;
import android.util.Size;

import androidx.camera.video.internal.compat.quirk.MediaCodecDefaultDataSpaceQuirk;
import androidx.camera.video.internal.compat.quirk.StopCodecAfterSurfaceRemovalCrashMediaServerQuirk;

import adapter.FutureAdapter;
import adapter.SerialExecutor;
import analytics.AnalyticsCollector;
import app.inject.DispatchRunnable;
import app.inject.ParcelableException;
import app.ixmelio.core.FileMapper;
import app.ixmelio.core.MethodCallDispatcher;
import app.ixmelio.core.RequestHolderWrapper;
import app.worker.ErrorLog;
import audio.AudioSource;
import audio.AudioStreamImpl;
import audio.AudioStreamWrapper;
import audio.RecordingCallback;
import audiocompat.AudioRecordCompat;
import backends.Backend;
import barrier.EventReply;
import barrier.ResultBarrier;
import callbacks.ScheduleCallback;
import camera.CameraStream;
import camera.FrameEvent;
import camera.LoadCallback;
import camera.States;
import capture.ViewHolderTask;
import kotlin.jvm.internal.Ref;
import kotlin.jvm.internal.Intrinsics;
import com.google.common.util.concurrent.ListenableFuture;
import completion.SnapshotCallback;
import delivery.DecoratingBackend;
import encoder.CallbackTask;
import encoder.CodecEncoder;
import encoder.DataSpace;
import encoder.EncodeError;
import encoder.EncoderCallback;
import encoder.EncoderInput;
import encoder.ObservableSource;
import encoder.SurfaceInput;
import encoder.VideoConfig;
import encoderconfig.DefaultConfigSupplier;
import encoderconfig.EncoderConfigs;
import encoderconfig.ResolvedConfig;
import fonts.FontConfig;
import fonts.FontRequestWorker;
import fonts.LoadRelay;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;
import futures.FailedFuture;
import futures.FutureUtils;
import futures.SessionCallback;
import com.google.common.collect.ImmutableList;
import io.ixmelio.ShareEntryActivity;
import io.ixmelio.WakeReceiver;
import io.ixmelio.platform.PluginHost;
import kotlin.collections.MapsKt;
import media.PipeState;
import media.TrackListener;
import mediasource.PeriodId;
import messaging.EventRouter;
import messaging.MetadataRepoHolder;
import observers.ObserverTask;
import persistence.EventStore;
import pipeline.AudioConfig;
import pipeline.CameraEntry;
import pipeline.ProfileProxy;
import pipeline.ResultDelivery;
import pipeline.StateObserver;
import pipeline.SurfaceRegistry;
import pipeline.SurfaceRegistryImpl;
import playback.AudioTrackReleaser;
import player.PlayerImpl;
import player.PlayerListener;
import quirks.DeviceQuirks;
import recorder.AudioCallback;
import recorder.EncoderSession;
import recorder.ListenerTask;
import recorder.RecorderHolder;
import recorder.RecorderSpec;
import recorder.RecorderState;
import recorder.SessionTask;
import recorder.SurfaceListener;
import recorder.VideoSpec;
import scheduling.EventScheduler;
import scheduling.ScheduledTask;
import sessions.SessionHolder;
import sources.SourceState;
import kotlin.io.ByteStreamsKt;
import support.Helpers;
import sync.CriticalSection;
import tasks.TaskCompletion;
import kotlin.text.StringsKt;
import timeline.Period;
import timeline.Player;
import transport.TransportEvent;
import transport.TransportTarget;
import kotlin.Pair;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Logger;
import kotlin.io.CloseableKt;
import io.flutter.plugin.common.MethodChannel;

/**
 * Nothing changes after construction except callback, which run() reads only for kind 13; any kind
 * with no case of its own runs the default branch, which treats the payload as an encoder input,
 * an executor and an encoder callback.
 */
public final class TaskRunnable implements Runnable {
    /**
     * Chooses the branch in run(): 0 through 28 each have a case, and any other value, negative
     * ones included, runs the default encoder-callback branch.
     */
    public final int kind;
    /**
     * First payload, usually the object being acted on, for example the picker for kinds 3 and 4
     * or the codec encoder for kind 27.
     */
    public final Object target;
    /**
     * Second payload; its type depends on the kind, such as the intent for kind 9 or the result
     * delivery for kind 10.
     */
    public final Object argument;
    /**
     * Third payload, often the callback, executor or result that receives the outcome of the work.
     */
    public final Object extra;
    /** Kind 13's schedule callback, told the outcome; null for the other kinds. */
    public ScheduleCallback callback;

    /**
     * Builds kind 13.
     */
    public TaskRunnable(EventScheduler scheduler, TransportTarget context, ScheduleCallback callback, TransportEvent event) {
        // The scheduler, target and event go into the same three slots that case 13 casts them
        // back from; callback is set too because case 13 reports through it.
        kind = 13;
        target = scheduler;
        argument = context;
        extra = event;
        this.callback = callback;
    }

    /**
     * Generic constructor: the caller must pass objects whose runtime types match the casts in the
     * case for kind, or run() fails with a ClassCastException that is rethrown unchanged.
     */
    public TaskRunnable(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        target = first;
        argument = second;
        extra = third;
    }

    @Override
    public final void run() {
        // One try around the whole switch lets the checked throwables some branches raise leave
        // run(), even though Runnable.run declares none.
        try {
            switch (kind) {
                // Copies the prepared backup file into the document the user picked, then reports
                // "saved" or "failed" through host.store wrapped in a DispatchRunnable of kind 5.
                case 0: {
                    MediaCallback callback = (MediaCallback) target;
                    PluginHost host = (PluginHost) argument;
                    Uri document = (Uri) extra;
                    File backupFile = (File) callback.file;
                    // Becomes "saved" only after the copy, the flush and both closes succeed; a
                    // null stream or any exception leaves "failed".
                    String outcome = "failed";
                    try {
                        DistributorBridge bridge = (DistributorBridge) host.channel;
                        // Dereferences the bridge so that a missing bridge fails here, before its
                        // context is used.
                        bridge.getClass();
                        // Mode "wt" opens the document for writing and truncates it, so a backup
                        // shorter than the old contents leaves no trailing bytes behind.
                        OutputStream stream = bridge.context.getContentResolver().openOutputStream(document, "wt");
                        if (stream == null) {
                            // A content provider may return null instead of throwing; the document
                            // is then removed through the bridge rather than kept without the
                            // backup in it.
                            WakeNotifications.logWarn("BackupDocument", "the chosen document did not open");
                            ((DistributorBridge) host.channel).deleteBackupDocument(document);
                        } else {
                            try {
                                FileInputStream input = new FileInputStream(backupFile);
                                try {
                                    // Copies in 65536-byte chunks, so memory use stays the same
                                    // however large the backup file is.
                                    ByteStreamsKt.copyTo(input, stream, 65536);
                                } catch (Throwable e) {
                                    // closeFinally closes the input and keeps e as the main
                                    // exception, adding any close failure to it as suppressed,
                                    // before e goes on to the outer handler.
                                    CloseableKt.closeFinally(input, e);
                                    throw e;
                                }
                                input.close();
                                // Flushes before close so buffered bytes reach the provider before
                                // the outcome is set to "saved".
                                stream.flush();
                            } catch (Throwable e) {
                                CloseableKt.closeFinally(stream, e);
                                throw e;
                            }
                            stream.close();
                            outcome = "saved";
                        }
                    } catch (Exception e) {
                        // Logs only the exception's class name, never its message, then deletes
                        // the document so no partly written copy stays behind.
                        ErrorLog.logParts("the backup copy failed (", e.getClass().getSimpleName(), ")", "BackupDocument");
                        ((DistributorBridge) host.channel).deleteBackupDocument(document);
                    }
                    ((Function1) host.store).invoke(new DispatchRunnable(5, callback, outcome));
                    break;
                }
                // Runs the action and then records key in window through logHop, on both the
                // normal and the throwing path; a null window skips the record.
                case 1: {
                    Function0 action = (Function0) target;
                    RingWindow window = (RingWindow) argument;
                    String key = (String) extra;
                    try {
                        action.invoke();
                        // With no window there is nothing to record, so the task ends here.
                        if (window == null) return;
                    } catch (Throwable e) {
                        try {
                            WakeNotifications.logWarn("ixmelio",
                                "closed ring: the declined arrival's arm threw ("
                                    + e.getClass().getSimpleName() + ")");
                        } finally {
                            // Runs in finally so the hop is still logged if the warning itself
                            // throws.
                            if (window != null) window.logHop(key);
                        }
                        // Returns instead of breaking so the hop logged in finally is not logged a
                        // second time below.
                        return;
                    }
                    window.logHop(key);
                    break;
                }
                // Passes the first map as given and a new read-only copy of extra made by toMap,
                // so later changes to the caller's map don't reach the drop.
                case 2:
                    ((MediaDropListener) target).sendDrop((Map) argument, MapsKt.toMap((Map) extra));
                    break;
                // Imports a single picked uri into a fresh cache file, enforcing the allow-list, a
                // size cap and time bounds, then hands the result map to kind 4 on the main
                // handler.
                case 3: {
                    MediaPickerHandler picker = (MediaPickerHandler) target;
                    List uris = (List) argument;
                    MapDispatcher request = (MapDispatcher) extra;
                    ContentInfoReader reader = picker.contentInfoReader;
                    ShareSource source = request.first;
                    CacheLimits limits = request.second;
                    CameraSelectionBuilder cancelHook = request.buffer;
                    // Byte counter for the copy; the copy task and the bound object built further
                    // down both receive it.
                    AtomicLong copied = new AtomicLong(0);
                    // A random UUID name inside the limits directory keeps concurrent picks from
                    // sharing a file; this same file is deleted if the copy is abandoned.
                    File file = new File(limits.directory, UUID.randomUUID().toString());
                    // Fails at once on a null reader, before any uri is inspected.
                    Intrinsics.checkNotNullParameter(reader, "source");
                    // only a pick that answered with exactly one uri is imported
                    Uri uri = (Uri) (uris.size() == 1 ? uris.get(0) : null);
                    // Every path through the labelled block assigns map; break pick jumps straight
                    // to the post with a failure map already set.
                    Map map;
                    pick: {
                        if (uri == null) {
                            WakeNotifications.logWarn("MediaPicker",
                                    "a pick result carried " + uris.size() + " uris (notAdmitted)");
                            map = MapsKt.mapOf(new Pair("kind", "notAdmitted"));
                        } else {
                            String packageName = reader.context.getPackageName();
                            Intrinsics.checkNotNullExpressionValue(packageName, "getPackageName(...)");
                            // Admit only a content uri whose authority belongs to another app;
                            // an unresolvable authority or one of our own is refused.
                            String authority = uri.getAuthority();
                            String owner = null;
                            // Looks up the owning package only for a content uri whose authority
                            // is non-empty and contains no '@'; any other uri leaves owner null
                            // and is refused below.
                            if (uri.getScheme() != null && uri.getScheme().equals("content")
                                    && authority != null && authority.length() != 0 && !StringsKt.contains(authority, '@', false)) {
                                owner = reader.findProviderPackage(authority);
                            }
                            // Example: an authority served by this app's own package gives owner
                            // equal to packageName and is refused exactly like one with no owner.
                            if (owner == null || owner.equals(packageName)) {
                                WakeNotifications.logWarn("MediaPicker",
                                        "a pick answer was outside the allow-list (notAdmitted)");
                                map = MapsKt.mapOf(new Pair("kind", "notAdmitted"));
                            } else {
                                // A TaggedSignal carries the type string used for the cap; a
                                // SilentSignal ends in "failed"; any other result throws.
                                WakeNotifications probe = NotificationHelper.probeMediaType(reader, uri);
                                if (probe instanceof TaggedSignal) {
                                    String type = ((TaggedSignal) probe).message;
                                    // The cap depends on both the media class derived from the
                                    // type and the share source the request came from.
                                    long cap = limits.limitFor(NotificationHelper.mediaClassOf(type), source);
                                    Pair info;
                                    try {
                                        // the timed call may throw these without declaring them
                                        if (false) {
                                            throw (TimeoutException) null;
                                        }
                                        if (false) {
                                            throw (CallLimitException) null;
                                        }
                                        // Reads name and size within a 10_000 ms bound; a timeout
                                        // or a refusal at the stuck cap fails the pick, while any
                                        // other error just leaves name and size unknown.
                                        info = (Pair) TimedCall.runBounded(
                                            TimedCall.deadline(10_000L), new MethodCallDispatcher(17),
                                            new UriQueryTask(reader, uri, 1));
                                    } catch (TimeoutException e) {
                                        WakeNotifications.logWarn("MediaPicker",
                                            "a pick's metadata read did not answer within its bound");
                                        map = MapsKt.mapOf(new Pair("kind", "failed"));
                                        break pick;
                                    } catch (CallLimitException e) {
                                        WakeNotifications.logWarn("MediaPicker",
                                            "a pick's metadata read was refused at the stuck cap");
                                        map = MapsKt.mapOf(new Pair("kind", "failed"));
                                        break pick;
                                    } catch (Exception e) {
                                        // Metadata is optional: an unknown size skips the early
                                        // cap check, and cap is still passed to the copy task.
                                        info = new Pair(null, null);
                                    }
                                    String name = (String) info.getFirst();
                                    Long size = (Long) info.getSecond();
                                    // Example: with a 100 MB cap, a reported 150 MB refuses with
                                    // "tooBig" before anything is opened; a null size goes on to
                                    // the copy.
                                    if (size != null && size > cap) {
                                        map = NotificationHelper.refusal("tooBig", type);
                                    } else {
                                        AssetFileDescriptor descriptor;
                                        try {
                                            // Opening the descriptor gets the same 10_000 ms
                                            // bound, and any failure here, a timeout included,
                                            // gives "failed".
                                            descriptor = (AssetFileDescriptor) TimedCall.runBounded(
                                                TimedCall.deadline(10_000L), new MethodCallDispatcher(18),
                                                new UriQueryTask(reader, uri, 2));
                                        } catch (Exception e) {
                                            WakeNotifications.logWarn("MediaPicker",
                                                "a pick did not open (" + e.getClass().getSimpleName() + ")");
                                            map = MapsKt.mapOf(new Pair("kind", "failed"));
                                            break pick;
                                        }
                                        if (descriptor == null) {
                                            map = MapsKt.mapOf(new Pair("kind", "failed"));
                                        } else {
                                            SharedFile shared = new SharedFile(uri, descriptor, name, size, type);
                                            // Bound reference to SharedFile.close that the cancel
                                            // hook can hold, so a cancel that comes later can
                                            // close the descriptor.
                                            TaskAdapter closeAction = new TaskAdapter(0, shared, SharedFile.class, "close", "close()V", 0, 0, 0);
                                            // a pick cancelled before this point closes the file at once
                                            boolean cancelled;
                                            // Reading built and storing the close action happen
                                            // under the cancelHook lock, and if the pick was
                                            // already cancelled the close runs right away instead
                                            // of being stored.
                                            synchronized (cancelHook) {
                                                cancelled = cancelHook.built;
                                                if (!cancelled) cancelHook.state = closeAction;
                                            }
                                            if (cancelled) closeAction.invoke();
                                            Ref.LongRef total = new Ref.LongRef();
                                            // total starts at -1 and is shared with the bound
                                            // object along with copied.
                                            total.element = -1;
                                            CameraProbeTask deadline = new CameraProbeTask(2, copied, total);
                                            try {
                                                // The copy runs under a bound built from copied and
                                                // total instead of a fixed deadline, and the map the
                                                // copy task returns is posted as it is.
                                                map = (Map) TimedCall.runBounded(deadline, new MethodCallDispatcher(19),
                                                    new RingCheckTask(reader, uri, cap, limits, type, shared, copied, file));
                                            } catch (Exception e) {
                                                WakeNotifications.logWarn("MediaPicker",
                                                    "a pick's copy was abandoned (" + e.getClass().getSimpleName()
                                                        + ", " + TimedCall.activeCalls.get() + " parked)");
                                                // When the copy is abandoned, the descriptor is
                                                // closed and the partial cache file removed;
                                                // activeCalls is logged as the number of parked
                                                // calls.
                                                shared.close();
                                                file.delete();
                                                map = MapsKt.mapOf(new Pair("kind", "failed"));
                                            }
                                        }
                                    }
                                } else if (probe instanceof SilentSignal) {
                                    map = MapsKt.mapOf(new Pair("kind", "failed"));
                                } else {
                                    // Any probe result other than the two known signals is
                                    // unexpected and leaves through run()'s rethrow.
                                    throw new ParcelableException();
                                }
                            }
                        }
                    }
                    // Posts the outcome as kind 4, so the session bookkeeping and delivery run on
                    // the main handler's thread.
                    picker.mainHandler.post(new TaskRunnable(picker, request, map, 4));
                    break;
                }
                case 4: {
                    MediaPickerHandler picker = (MediaPickerHandler) target;
                    MapDispatcher request = (MapDispatcher) argument;
                    Map result = (Map) extra;
                    // Clears the active session only if it is still this request, so a newer pick
                    // that started meanwhile is left in place.
                    if (picker.activeSession == request) picker.activeSession = null;
                    // an aborted pick is not delivered; its copied file is removed
                    if (request.dispatched) {
                        Object value = result.get("path");
                        String path = value instanceof String ? (String) value : null;
                        // Only a String under "path" names a file; maps without one, such as the
                        // failure maps built in kind 3, delete nothing.
                        if (path != null) new File(path).delete();
                    } else {
                        request.dispatch(result);
                    }
                    break;
                }
                // Decodes the image, scales it to the limits, writes png or jpeg to
                // request.output, and posts the result map through postToMain on every path.
                case 5: {
                    MediaPrepareHandler handler = (MediaPrepareHandler) target;
                    ResultHandler resultHandler = (ResultHandler) argument;
                    DecodeRequest request = (DecodeRequest) extra;
                    Set types = ImageScaler.supportedFormats;
                    Function3 scaler = handler.photoScale;
                    // SDK 28 and later decode with ImageDecoder; older releases use sampled
                    // decoding.
                    int sdk = Build.VERSION.SDK_INT;
                    File output = (File) request.output;
                    Intrinsics.checkNotNullParameter(scaler, "scale");
                    Map result;
                    shrink: {
                        Bitmap decoded;
                        try {
                            WakeNotifications decodeResult;
                            if (sdk >= 28) {
                                decodeResult = ImageScaler.decodeWithImageDecoder(request);
                            } else {
                                decodeResult = ImageScaler.decodeSampled(request, sdk);
                            }
                            // A MapResult is a finished answer, such as "animated", that is passed
                            // on unchanged without writing any output.
                            if (decodeResult instanceof MapResult) {
                                result = (Map) ((MapResult) decodeResult).map;
                                if (Intrinsics.areEqual(result.get("kind"), "animated")) {
                                    WakeNotifications.logInfo("PhotoShrink", "a photo is animated (kept as it is)");
                                } else {
                                    WakeNotifications.logWarn("PhotoShrink",
                                        "a photo was not shrunk (" + result.get("kind") + ": " + result.get("class") + ")");
                                }
                                break shrink;
                            }
                            if (!(decodeResult instanceof BitmapResult)) {
                                throw new ParcelableException();
                            }
                            decoded = ((BitmapResult) decodeResult).bitmap;
                        } catch (OutOfMemoryError e) {
                            WakeNotifications.logWarn("PhotoShrink", "a photo decode ran out of memory (decodeError)");
                            result = ImageScaler.failureResult("decodeError");
                            break shrink;
                        } catch (Exception e) {
                            WakeNotifications.logWarn("PhotoShrink", "a photo decode failed (" + e.getClass().getSimpleName() + ")");
                            result = ImageScaler.failureResult("decodeError");
                            break shrink;
                        }
                        Object scaled = decoded;
                        try {
                            // On SDK 34 and later any gainmap is dropped before scaling and
                            // encoding.
                            if (sdk >= 34 && decoded.hasGainmap()) decoded.setGainmap(null);
                            // a bitmap with alpha is stored as png, any other as jpeg
                            boolean hasAlpha = decoded.hasAlpha();
                            int width = decoded.getWidth();
                            int height = decoded.getHeight();
                            DecodeLimits limits = (DecodeLimits) request.limits;
                            Pair fitted = ImageScaler.scaleToMaxSide(width, height, limits.maxSide);
                            int fittedWidth = ((Number) fitted.getFirst()).intValue();
                            int fittedHeight = ((Number) fitted.getSecond()).intValue();
                            // Only images with alpha are also held to alphaMaxPixels; opaque
                            // images keep the size fitted to maxSide.
                            Pair finalSize = hasAlpha
                                ? ImageScaler.fitWithinPixels(limits.alphaMaxPixels, fittedWidth, fittedHeight) : new Pair(fittedWidth, fittedHeight);
                            int targetWidth = ((Number) finalSize.getFirst()).intValue();
                            int targetHeight = ((Number) finalSize.getSecond()).intValue();
                            // The scaler runs only when the target size differs, so an image
                            // already inside the limits is re-encoded at its decoded size.
                            if (targetWidth != decoded.getWidth() || targetHeight != decoded.getHeight()) {
                                scaled = scaler.invoke(scaled, targetWidth, targetHeight);
                            }
                            String format = hasAlpha ? "png" : "jpeg";
                            FileOutputStream stream = new FileOutputStream(output);
                            boolean compressed;
                            try {
                                // quality is passed for both formats, and PNG, being lossless,
                                // ignores it.
                                compressed = ((Bitmap) scaled).compress(hasAlpha ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, limits.quality, stream);
                            } catch (Throwable e) {
                                CloseableKt.closeFinally(stream, e);
                                throw e;
                            }
                            stream.close();
                            // When compress returns false the file it started is removed, so no
                            // unusable output is left behind.
                            if (!compressed) {
                                output.delete();
                                WakeNotifications.logWarn("PhotoShrink", "a photo encode was refused (encodeError)");
                                result = ImageScaler.failureResult("encodeError");
                            } else {
                                // only a bucket of the long edge is logged, never the exact size
                                int max = Math.max(targetWidth, targetHeight);
                                // Example: a 2048x1536 result has a long edge of 2048 and is
                                // logged as "<=2048"; a long edge of 2049 would log ">2048".
                                String bucket = max <= 512 ? "<=512" : max <= 1024 ? "<=1024" : max <= 2048 ? "<=2048" : ">2048";
                                WakeNotifications.logInfo("PhotoShrink",
                                    "a photo was shrunk (" + format + ", long edge " + bucket + ")");
                                Pair[] entries = new Pair[4];
                                entries[0] = new Pair("kind", "done");
                                entries[1] = new Pair("format", format);
                                // Width and height are read back from the scaled bitmap, so the
                                // map reports the size actually written.
                                Integer scaledWidth = ((Bitmap) scaled).getWidth();
                                entries[2] = new Pair("width", scaledWidth);
                                Integer scaledHeight = ((Bitmap) scaled).getHeight();
                                entries[3] = new Pair("height", scaledHeight);
                                result = MapsKt.mapOf(entries);
                            }
                        } catch (OutOfMemoryError e) {
                            // Each failure after the output stream was opened deletes the output
                            // file before reporting.
                            output.delete();
                            WakeNotifications.logWarn("PhotoShrink", "a photo encode ran out of memory (other)");
                            result = ImageScaler.failureResult("other");
                        } catch (Exception e) {
                            output.delete();
                            // a full disk is recognised by its errno or by ENOSPC anywhere in the cause chain
                            Throwable cause = e;
                            boolean noSpace = false;
                            while (cause != null) {
                                if (cause instanceof ErrnoException && ((ErrnoException) cause).errno == OsConstants.ENOSPC) {
                                    noSpace = true;
                                    break;
                                }
                                String message = cause.getMessage();
                                // The message check catches wrappers that carry ENOSPC only as
                                // text rather than as an ErrnoException.
                                if (message != null && StringsKt.contains(message, "ENOSPC", false)) {
                                    noSpace = true;
                                    break;
                                }
                                cause = cause.getCause();
                            }
                            Map errorMap;
                            if (noSpace) {
                                errorMap = MapsKt.mapOf(new Pair("kind", "noSpace"));
                            } else if (e instanceof IOException) {
                                errorMap = ImageScaler.failureResult("ioError");
                            } else {
                                errorMap = ImageScaler.failureResult("other");
                            }
                            String simpleName = e.getClass().getSimpleName();
                            Object errorClass = errorMap.get("class");
                            WakeNotifications.logWarn("PhotoShrink",
                                "a photo encode failed (" + simpleName + ", "
                                    + (errorClass == null ? errorMap.get("kind") : errorClass) + ")");
                            result = errorMap;
                        }
                    }
                    handler.postToMain(resultHandler, result);
                    break;
                }
                // Ends the read-aloud job identified by argument with status "failed" and the
                // string in extra.
                case 6:
                    ReadAloudController.finishJob((ReadAloudController) target, (String) argument, "failed", (String) extra);
                    break;
                // Reads the shared items from the intent and always posts a DispatchRunnable of
                // kind 11 to the activity handler, with share left null if reading failed.
                case 7: {
                    Intent intent = (Intent) target;
                    ShareEntryActivity activity = (ShareEntryActivity) argument;
                    ContentInfoReader reader = (ContentInfoReader) extra;
                    int flags = ShareEntryActivity.DEFAULT_FLAGS;
                    Object share = null;
                    try {
                        String packageName = activity.getPackageName();
                        Intrinsics.checkNotNullExpressionValue(packageName, "getPackageName(...)");
                        share = ShareIntake.readSharedItems(intent, packageName, reader);
                    } catch (Throwable e) {
                        ErrorLog.logParts("a share could not be read (", e.getClass().getSimpleName(), ")", "ShareIntake");
                    }
                    activity.handler.post(new DispatchRunnable(11, activity, share));
                    break;
                }
                // Sends onInstallResult over the method channel with a two-entry map of reason and
                // message; the null result callback means no reply is handled.
                case 8: {
                    MethodChannel channel = (MethodChannel) target;
                    Pair[] entries = new Pair[2];
                    String reason = (String) argument;
                    String message = (String) extra;
                    entries[0] = new Pair("reason", reason);
                    entries[1] = new Pair("message", message);
                    channel.invokeMethod("onInstallResult", MapsKt.mapOf(entries), null);
                    break;
                }
                // Runs the wake work and finishes the broadcast's pending result on both the
                // normal and the throwing path; a null pending result is skipped.
                case 9: {
                    Context context = (Context) target;
                    Intent intent = (Intent) argument;
                    BroadcastReceiver.PendingResult pendingResult = (BroadcastReceiver.PendingResult) extra;
                    try {
                        WakeReceiver.handleWake(context, intent);
                    } catch (Throwable e) {
                        try {
                            WakeNotifications.logWarn("ixmelio", "wake: the receiver's work threw (" + e.getClass().getSimpleName() + ")");
                        } finally {
                            // In finally, so the pending result is finished even if logging the
                            // failure throws.
                            if (pendingResult != null) pendingResult.finish();
                        }
                        return;
                    }
                    if (pendingResult != null) pendingResult.finish();
                    break;
                }
                case 10: {
                    Throwable error = (Throwable) target;
                    ResultDelivery delivery = (ResultDelivery) argument;
                    List results = (List) extra;
                    // A non-null error takes precedence: onResult is called only when error is
                    // null, and results is passed as given.
                    if (error != null) delivery.callback.onError(error); else delivery.callback.onResult(results);
                    break;
                }
                case 11: {
                    ArrayList entries = (ArrayList) target;
                    androidx.lifecycle.y_2 observer = (androidx.lifecycle.y_2) argument;
                    String id = (String) extra;
                    // Finds the first entry whose id equals id and registers the observer with i
                    // on its state data; no match or null state data does nothing, and an
                    // IllegalArgumentException is swallowed.
                    try {
                        Object match = null;
                        int size = entries.size();
                        int i = 0;
                        while (i < size) {
                            Object entry = entries.get(i);
                            i++;
                            if (Intrinsics.areEqual(((CameraEntry) entry).getId(), id)) {
                                match = entry;
                                break;
                            }
                        }
                        CameraEntry camera = (CameraEntry) match;
                        if (camera != null) {
                            androidx.lifecycle.x_2 stateData = camera.stateData();
                            if (stateData != null) {
                                stateData.i(observer);
                            }
                        }
                    } catch (IllegalArgumentException e) {
                    }
                    break;
                }
                // Starts an asynchronous font load on executor; if the config is missing or
                // anything fails, callback hears the error and the executor is shut down.
                case 12: {
                    DistributorBridge bridge = (DistributorBridge) target;
                    LoadCallback callback = (LoadCallback) argument;
                    ThreadPoolExecutor executor = (ThreadPoolExecutor) extra;
                    try {
                        FontConfig config = FileMapper.fontConfig(bridge.context);
                        if (config == null) {
                            throw new RuntimeException("EmojiCompat font provider not available on this device.");
                        }
                        FontRequestWorker worker = (FontRequestWorker) config.loader;
                        // The executor is set under the worker's lock before load starts, so the
                        // worker sees it for the load that follows.
                        synchronized (worker.lock) {
                            worker.executor = executor;
                        }
                        LoadRelay relay = new LoadRelay(callback, executor);
                        config.loader.load(relay);
                    } catch (Throwable e) {
                        callback.onFailed(e);
                        // On failure the executor is shut down here, since this branch started no
                        // load that would use it.
                        executor.shutdown();
                    }
                    break;
                }
                case 13: {
                    EventScheduler scheduler = (EventScheduler) target;
                    TransportTarget context = (TransportTarget) argument;
                    String backendName = context.backendName;
                    TransportEvent event = (TransportEvent) extra;
                    // Dereferences the scheduler so a null scheduler fails before any lookup.
                    scheduler.getClass();
                    Logger log = EventScheduler.LOG;
                    // Failures while decorating or storing the event are logged and handed to the
                    // callback, not rethrown.
                    try {
                        // The backend is looked up by the name held in the transport target.
                        Backend backend = scheduler.backends.get(backendName);
                        // An unregistered backend drops the event after the warning, and the
                        // callback is told why.
                        if (backend == null) {
                            String message = "Transport backend '" + backendName + "' is not registered";
                            log.warning(message);
                            callback.onSchedule(new IllegalArgumentException(message));
                        } else {
                            // The event is decorated before storing, so the stored task carries
                            // the decorated event and not the original.
                            TransportEvent decorated = ((DecoratingBackend) backend).decorate(event);
                            CriticalSection guard = scheduler.guard;
                            ScheduledTask task = new ScheduledTask(scheduler, context, decorated, 0);
                            ((EventStore) guard).runCritical(task);
                            // onSchedule(null) reports success only after runCritical has
                            // returned.
                            callback.onSchedule(null);
                        }
                    } catch (Exception e) {
                        log.warning("Error scheduling event " + e.getMessage());
                        callback.onSchedule(e);
                    }
                    break;
                }
                case 14: {
                    MetadataRepoHolder holder = (MetadataRepoHolder) target;
                    Intent intent = (Intent) argument;
                    TaskCompletion completion = (TaskCompletion) extra;
                    try {
                        holder.handle(intent);
                    } finally {
                        // In finally, so the completion is set to null whatever handle does; an
                        // exception from handle still propagates afterwards.
                        completion.setResult(null);
                    }
                    break;
                }
                // Submits the stream to the barrier's controller and completes callback with null;
                // a RuntimeException from submit fails the callback instead of propagating.
                case 15: {
                    ResultBarrier barrier = (ResultBarrier) target;
                    CameraStream stream = (CameraStream) argument;
                    Map paired = Collections.EMPTY_MAP;
                    SnapshotCallback callback = (SnapshotCallback) extra;
                    try {
                        barrier.controller.submit(stream);
                        callback.complete(null);
                    } catch (RuntimeException e) {
                        callback.fail(e);
                    }
                    break;
                }
                case 16: {
                    ResultBarrier barrier = (ResultBarrier) target;
                    Runnable whenReady = (Runnable) argument;
                    Runnable otherwise = (Runnable) extra;
                    // ready is read once and exactly one of the two runnables runs.
                    if (barrier.ready) {
                        whenReady.run();
                    } else {
                        otherwise.run();
                    }
                    break;
                }
                case 17:
                    ((EventRouter) target).dispatch((EventReply) argument, (Map.Entry) extra);
                    break;
                // Kinds 18 through 28 hand off to private methods that read the same three slots.
                case 18:
                    this.completeWithResult();
                    break;
                case 19:
                    this.runOnFlag();
                    break;
                case 20:
                    this.configureEncoderSession();
                    break;
                case 21:
                    this.removeSurfaceListener();
                    break;
                case 22:
                    this.updateStreamSelection();
                    break;
                case 23:
                    this.releaseAudioTrack();
                    break;
                case 24:
                    this.setRecordingCallback();
                    break;
                case 25:
                    this.startAudioStream();
                    break;
                case 26:
                    this.reportError();
                    break;
                case 27:
                    this.stopCodecAndNotify();
                    break;
                case 28:
                    this.addListener();
                    break;
                default: {
                    // The payload is treated as an encoder input, an executor and a callback
                    // whatever the kind value is.
                    EncoderInput input = (EncoderInput) target;
                    Executor executor = (Executor) argument;
                    EncoderCallback callback = (EncoderCallback) extra;
                    CodecEncoder encoder = input.encoder;
                    // Encoder state 8 posts nothing.
                    if (encoder.state == 8) break;
                    try {
                        // A null callback throws here, before anything is posted to the executor.
                        Objects.requireNonNull(callback);
                        executor.execute(new CallbackTask(callback, 1));
                    } catch (RejectedExecutionException e) {
                        // A rejected post is logged with its cause and not rethrown, so the caller
                        // carries on.
                        Helpers.warnWithCause(encoder.tag, "Unable to post to the supplied executor.", e);
                    }
                    break;
                }
            }
        } catch (Throwable thrown) {
            // sneakyThrow throws before returning, so this outer throw is never reached; it only
            // lets the statement end the block.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Kind 15: barrier, stream and snapshot callback.
     */
    public TaskRunnable(ResultBarrier barrier, CameraStream stream, SnapshotCallback callback) {
        kind = 15;
        Map paired = Collections.EMPTY_MAP;
        target = barrier;
        argument = stream;
        extra = callback;
    }

    /**
     * Kind 18: the same shape as kind 15, but the controller comes from a view-holder task.
     */
    public TaskRunnable(ViewHolderTask task, CameraStream stream, SnapshotCallback callback) {
        kind = 18;
        Map paired = Collections.EMPTY_MAP;
        target = task;
        argument = stream;
        extra = callback;
    }

    /**
     * Kind 26: reportError wraps message and cause in an EncodeError for the callback.
     */
    public TaskRunnable(EncoderCallback callback, int code, String message, Throwable cause) {
        kind = 26;
        target = callback;
        argument = message;
        extra = cause;
    }

    /**
     * Kind 9: stores the context, intent and pending result that the wake branch reads.
     */
    public TaskRunnable(WakeReceiver receiver, Context context, Intent intent, BroadcastReceiver.PendingResult pendingResult) {
        kind = 9;
        target = context;
        argument = intent;
        extra = pendingResult;
    }

    /**
     * Registers the listener with its executor, replacing any executor the same listener had
     * before, then sends it the latest state on that executor right away.
     */
    private final void addListener() {
        ObservableSource target = (ObservableSource) this.target;
        StateObserver listener = (StateObserver) this.argument;
        Executor executor = (Executor) this.extra;
        Map observers = target.observers;
        // A null listener or executor fails here, before the map is changed.
        listener.getClass();
        executor.getClass();
        observers.put(listener, executor);
        SourceState latest = target.latest;
        executor.execute(new ObserverTask(25, listener, latest));
    }

    /**
     * Stops or flushes the codec, runs extra, then releases the encoder or resets it to state 1
     * and, for states 5 and 6, restarts it.
     */
    private final void stopCodecAndNotify() {
        CodecEncoder target = (CodecEncoder) this.target;
        ArrayList argument = (ArrayList) this.argument;
        Runnable extra = (Runnable) this.extra;
        if (target.state != 8) {
            if (!argument.isEmpty()) {
                Helpers.debug(target.tag, "encoded data and input buffers are returned");
            }
            // Non-surface input, a forced stop or the crash quirk require stop(); otherwise a
            // surface input is flushed, unless stopInsteadOfFlush asks for stop.
            if (!(target.input instanceof SurfaceInput)
                    || target.forceStop || DeviceQuirks.registry.get(StopCodecAfterSurfaceRemovalCrashMediaServerQuirk.class) != null) {
                Helpers.debug(target.tag, "mMediaCodec.stop()");
                target.codec.stop();
            } else if (target.stopInsteadOfFlush) {
                Helpers.debug(target.tag, "mMediaCodec.stop()");
                target.codec.stop();
                // Both surface paths set skipReset, so reset() is skipped after them.
                target.skipReset = true;
            } else {
                Helpers.debug(target.tag, "mMediaCodec.flush()");
                target.codec.flush();
                target.skipReset = true;
            }
        }
        // extra runs after the codec call and before the state changes, and it runs even when
        // state 8 skipped the codec call.
        extra.run();
        // state is read after extra has run, so it reflects any change extra made.
        int state = target.state;
        // State 7 releases the encoder; every other state resets unless skipReset is set and moves
        // to state 1.
        if (state == 7) {
            target.release();
        } else {
            if (!target.skipReset) {
                target.reset();
            }
            target.setState(1);
            // Example: state 6 resets unless skipped, moves to state 1, restarts, then signals
            // end; state 5 does the same without signalling end.
            if (state == 5 || state == 6) {
                target.restart();
                if (state == 6) {
                    target.signalEnd();
                }
            }
        }
    }

    private final void reportError() {
        EncoderCallback target = (EncoderCallback) this.target;
        String argument = (String) this.argument;
        Throwable extra = (Throwable) this.extra;
        // The message and cause are wrapped in one EncodeError and passed to onError.
        target.onError(new EncodeError(argument, extra));
    }

    /**
     * Attaches the callback and executor to a stream that has not started and is not released, and
     * on SDK 29 and later registers the recording callback on that executor.
     */
    private final void startAudioStream() {
        AudioStreamWrapper target = (AudioStreamWrapper) this.target;
        AudioCallback argument = (AudioCallback) this.argument;
        SerialExecutor extra = (SerialExecutor) this.extra;
        AudioStreamImpl stream = target.stream;
        // Throws if the stream has already started.
        LoadCallback.checkState("AudioStream can not be started when setCallback.", !stream.started.get());
        stream.checkNotReleased();
        stream.callback = argument;
        stream.callbackExecutor = extra;
        // The recording callback API exists from SDK 29, so older releases store only the callback
        // and executor.
        if (Build.VERSION.SDK_INT >= 29) {
            RecordingCallback existing = stream.recordingCallback;
            if (existing != null) {
                // Any earlier registration is removed first, so the callback is not registered
                // twice.
                AudioRecordCompat.unregisterCallback(stream.record, existing);
            }
            // The callback object is created only once and reused on later calls.
            if (stream.recordingCallback == null) {
                stream.recordingCallback = new RecordingCallback(stream);
            }
            AudioRecordCompat.registerCallback(stream.record, extra, stream.recordingCallback);
        }
    }

    private final void setRecordingCallback() {
        AudioSource source = (AudioSource) this.target;
        Executor executor = (Executor) this.argument;
        SessionHolder callback = (SessionHolder) this.extra;
        // Ordinal 0 stores the executor and callback; ordinals 1 and 2 throw AssertionError; any
        // other ordinal leaves the source unchanged.
        int b = States.ordinal(source.state);
        if (b != 0) {
            if ((b == 1) || (b == 2)) {
                throw new AssertionError("The audio recording callback must be registered before the audio source is started.");
            }
        } else {
            source.callbackExecutor = executor;
            source.callback = callback;
        }
    }

    private final void releaseAudioTrack() {
        AudioTrack track = (AudioTrack) this.target;
        Handler handler = (Handler) this.argument;
        TrackListener listener = (TrackListener) this.extra;
        try {
            // flush and then release the track; the finally block runs even if either call throws.
            track.flush();
            track.release();
        } finally {
            // The listener is told only when the handler's looper thread is still alive to run the
            // post.
            if (handler.getLooper().getThread().isAlive()) {
                handler.post(new ListenerTask(7, listener));
            }
            // the shared release executor is shut down once no release is pending
            synchronized (AudioTrackReleaser.LOCK) {
                // Example: with two pending releases, the first brings the count to 1 and keeps
                // the executor; the second reaches 0, shuts it down and clears the reference.
                if (--AudioTrackReleaser.pendingCount == 0) {
                    ExecutorService s = AudioTrackReleaser.executor;
                    // Dereferences the executor so a null one fails before shutdown is called.
                    s.getClass();
                    s.shutdown();
                    AudioTrackReleaser.executor = null;
                }
            }
        }
    }

    /**
     * Replaces the tracker's queue with the built periods, then updates its playing, reading and
     * current entries and its timelines from the player.
     */
    private final void updateStreamSelection() {
        PlayerListener target = (PlayerListener) this.target;
        ImmutableList.Builder argument = (ImmutableList.Builder) this.argument;
        PeriodId extra = (PeriodId) this.extra;
        AnalyticsCollector collector = target.collector;
        ImmutableList periods = argument.build();
        RequestHolderWrapper tracker = collector.tracker;
        Player player = collector.player;
        player.getClass();
        tracker.getClass();
        tracker.queue = ImmutableList.copyOf(periods);
        // With a non-empty list, playing becomes the first period and reading becomes extra; an
        // empty list leaves both as they were.
        if (!periods.isEmpty()) {
            tracker.playing = (PeriodId) periods.get(0);
            // extra is dereferenced only here, so it has to be non-null only when periods is
            // non-empty.
            extra.getClass();
            tracker.reading = extra;
        }
        // current is computed only when it is unset, so an existing value is kept.
        if ((PeriodId) tracker.current == null) {
            tracker.current = RequestHolderWrapper.findCurrent(player, (ImmutableList) tracker.queue, (PeriodId) tracker.playing, (Period) tracker.period);
        }
        // Timelines are refreshed from the player's current timeline on every call.
        tracker.updateTimelines(((PlayerImpl) player).currentTimeline());
    }

    private final void removeSurfaceListener() {
        AtomicBoolean cancelled = (AtomicBoolean) this.target;
        SurfaceRegistry holder = (SurfaceRegistryImpl) this.argument;
        SurfaceListener listener = (SurfaceListener) this.extra;
        // Fails unless called on the main thread.
        LoadCallback.checkState("Surface update cancellation should only occur on main thread.", Helpers.isMainThread());
        // The cancelled flag is set before the listener is removed from the group's entries and
        // from the pending set.
        cancelled.set(true);
        ((ArrayList) holder.group.entries).remove(listener);
        holder.pending.remove(listener);
    }

    /**
     * For a request not yet serviced, builds a new encoder session unless the current one can be
     * kept, otherwise logs that the request is ignored.
     */
    private final void configureEncoderSession() {
        RecorderState state = (RecorderState) this.target;
        FrameEvent event = (FrameEvent) this.argument;
        AudioConfig inputTimebase = (AudioConfig) this.extra;
        // A request whose future is already done goes straight to the warning.
        if (!event.completion.future.isDone()) {
            EncoderSession current = state.recorder.encoderSession;
            int b = States.ordinal(current.state);
            boolean ignore = false;
            // Ordinals 0 and 2 always build a new session; 1 and 3 keep the current one only for
            // the same request when no new session is needed; 4 builds; any other ordinal throws.
            if (b != 0 && b != 2) {
                if (b == 1 || b == 3) {
                    // the same request keeps its session unless the recorder needs a new one
                    ignore = current.request == event && !state.recorder.needsNewSession();
                } else if (b != 4) {
                    throw new IllegalStateException("State " + ErrorLog.stateName(current.state) + " is not handled");
                }
            }
            if (!ignore) {
                EncoderSession session = new EncoderSession(state.recorder.encoderFactory, state.recorder.executor, state.recorder.backgroundExecutor);
                RecorderSpec spec = (RecorderSpec) RecorderHolder.specOf(state.recorder.mediaSpec);
                CameraStream stream = event.stream;
                ResolvedConfig resolved = EncoderConfigs.resolve(stream, spec, state.recorder.sourceInfo);
                VideoSpec videoSpec = spec.videoSpec;
                Size surfaceSize = event.resolution;
                Range frameRateRange = event.frameRateRange;
                Intrinsics.checkNotNullParameter(inputTimebase, "inputTimebase");
                Intrinsics.checkNotNullParameter(videoSpec, "videoSpec");
                Intrinsics.checkNotNullParameter(surfaceSize, "surfaceSize");
                Intrinsics.checkNotNullParameter(frameRateRange, "expectedFrameRateRange");
                ProfileProxy profile = resolved.profile;
                // A resolved profile selects the profile-based supplier, and without one the
                // default supplier builds the config.
                VideoConfig config = (VideoConfig) (profile != null
                        ? new PluginHost(resolved.mimeInfo, inputTimebase, videoSpec, surfaceSize, profile, stream, frameRateRange)
                        : new DefaultConfigSupplier(resolved.mimeInfo, inputTimebase, videoSpec, surfaceSize, stream, frameRateRange)).get();
                boolean applyQuirk = state.recorder.applyDataSpaceQuirk;
                // An unspecified data space is changed to CODEC_DEFAULT only when the quirk is
                // present and applyDataSpaceQuirk is set; every other field is copied over
                // unchanged.
                if (Intrinsics.areEqual(config.dataSpace, DataSpace.UNSPECIFIED)) {
                    MediaCodecDefaultDataSpaceQuirk quirk = (MediaCodecDefaultDataSpaceQuirk) DeviceQuirks.registry.get(MediaCodecDefaultDataSpaceQuirk.class);
                    if (applyQuirk && quirk != null) {
                        DataSpace fallback = DataSpace.CODEC_DEFAULT;
                        PipeState builder = new PipeState();
                        builder.mimeType = config.mimeType;
                        builder.profile = config.profile;
                        builder.inputTimebase = config.inputTimebase;
                        builder.resolution = config.resolution;
                        builder.colorFormat = config.colorFormat;
                        builder.dataSpace = config.dataSpace;
                        builder.frameRate = config.frameRate;
                        builder.captureFrameRate = config.captureFrameRate;
                        builder.iFrameInterval = config.iFrameInterval;
                        builder.bitrate = config.bitrate;
                        builder.dataSpace = fallback;
                        config = builder.build();
                    }
                }
                // The config is stored on the recorder before configure runs, so it is kept even
                // if configure fails.
                state.recorder.videoConfig = config;
                ListenableFuture configured;
                // Configure is allowed only from ordinal 0; otherwise the result is a failed
                // future rather than a thrown exception.
                if (States.ordinal(session.state) != 0) {
                    IllegalStateException error = new IllegalStateException("configure() shouldn't be called in "
                            .concat(ErrorLog.stateName(session.state)));
                    configured = new FailedFuture(1, error);
                } else {
                    // The session moves to state 2 and records the request before its ready,
                    // release and setup futures are built.
                    session.state = 2;
                    session.request = event;
                    Helpers.debug("VideoEncoderSession", "Create VideoEncoderSession: ".concat(session.toString()));
                    session.readyFuture = FutureAdapter.getFuture(new SessionTask(session, 0));
                    session.releaseFuture = FutureAdapter.getFuture(new SessionTask(session, 1));
                    ListenableFuture setup = FutureAdapter.getFuture(new ScheduledTask(session, event, config, 5));
                    // The setup callback runs on the session's own executor.
                    FutureUtils.addCallback(setup, new SessionCallback(21, session), session.executor);
                    configured = FutureUtils.nonCancellable(setup);
                }
                RecorderHolder recorder = state.recorder;
                // The recorder switches to the new session at once, before configuration finishes.
                recorder.encoderSession = session;
                // The configure outcome is handled on the recorder's executor.
                FutureUtils.addCallback(configured, new SessionHolder(11, state, session), recorder.executor);
                // Returns so the warning below is logged only for an ignored request.
                return;
            }
        }
        Helpers.warn("Recorder", "Ignore the SurfaceRequest " + event + " isServiced: " + event.completion.future.isDone()
                + " VideoEncoderSession: " + state.recorder.encoderSession
                + " has been configured with a persistent in-progress recording.");
    }

    private final void runOnFlag() {
        ViewHolderTask task = (ViewHolderTask) this.target;
        Runnable whenTrue = (Runnable) this.argument;
        Runnable whenFalse = (Runnable) this.extra;
        // ready is read once and exactly one of the two runnables runs.
        if (task.ready) whenTrue.run(); else whenFalse.run();
    }

    /**
     * The same steps as kind 15, but the controller comes from a view-holder task.
     */
    private final void completeWithResult() {
        ViewHolderTask task = (ViewHolderTask) this.target;
        CameraStream request = (CameraStream) this.argument;
        Map paired = Collections.EMPTY_MAP;
        SnapshotCallback callback = (SnapshotCallback) this.extra;
        try {
            task.controller.submit(request);
            callback.complete(null);
        } catch (RuntimeException e) {
            callback.fail(e);
        }
    }

    // rethrows any throwable from run() unchanged, checked ones included
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable leaves unchanged and no
        // RuntimeException is ever returned.
        throw (T) thrown;
    }
}
