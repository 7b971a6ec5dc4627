/*
 * Routes many unrelated callback interfaces through one class: each instance holds an integer kind
 * and a target object, and each interface method casts target to the type that kind expects, then
 * runs that branch. The branches cover upkeep of the event database and its drop counts, an HTTP
 * upload of a gzipped JSON batch, forwarding of task completion, image arrival for capture
 * requests, camera shutdown and video stream registration, a platform method channel, and small
 * adapters. Methods that don't switch on kind ignore it and assume a single target type. Locking
 * comes from the targets' own lock objects, not from this class.
 */
package app.dispatch;

import app.callbacks.IndexedCallback;

import app.camera.CameraRuntime;
import app.camera.CaptureCallback;
import app.camera.ImageFrame;
import app.camera.ImageSink;
import app.camera.ProcessError;
import app.camera.RotationMonitor;
import app.camera.StatusInfo;
import app.camera.ViewMatcher;


import kotlin.jvm.internal.Intrinsics;

import app.context.SendContext;

import app.ixmelio.core.CallbackAdapter;
import app.ixmelio.core.EventDispatcher;
import app.ixmelio.core.RequestHolderWrapper;

import app.cursor.CursorReader;

import app.encoding.EncodingException;

import app.executors.ExecutorProvider;

import app.flash.FlashWrapper;

import app.frames.FrameEvent;

import app.futures.PendingAction;
import app.futures.ResultFactory;

import app.guard.CriticalSection;

import app.ids.IdStore;
import app.ids.IdStoreImpl;

import app.inject.DispatchRunnable;

import app.input.FrameListener;
import app.input.InputHolder;
import app.input.MultiInputHolder;

import app.json.EncoderConfig;
import app.json.RequestWriter;

import app.library.MultiTypeWrapper;

import app.locale.LocaleHolder;
import app.locale.LongMapper;

import app.log.Closer;

import app.mapping.ResultMapper;

import app.media2.Continuation;
import app.media2.FeedbackMethodHandler;
import app.media2.ForwardingCallback;
import app.media2.ResultHandler;
import app.media2.TaskRunnable;

import app.messaging.IntentReleaser;
import app.messaging.MetadataRepoHolder;
import app.messaging.ServiceIntentHandler;

import app.metrics.DropReason;
import app.metrics.MetricsSnapshot;

import app.payload.BatchRequest;
import app.payload.ResponseParser;

import app.recorder.RecorderHolder;
import app.recorder.RecorderOutput;
import app.recorder.StreamListener;

import app.request.ProcessingRequest;
import app.request.RequestError;

import app.resolve.ActiveCounter;
import app.resolve.ResolverFuture;
import app.resolve.SnapshotCallback;

import app.routing.IntentRouter;

import app.samples.EncodedEntry;
import app.samples.SampleQueue;
import app.samples.TimedEntry;

import app.scheduling.ActionHandler;
import app.scheduling.MetricsResetTask;

import app.seek.StreamMetadata;
import app.seek.TimestampMapper;

import app.store.Dispatcher;
import app.store.EventCleaner;
import app.store.MetricsSource;

import app.surface.ResourceCloser;
import app.surface.SettableHolder;

import app.tasks.CompletionListener;
import app.tasks.TaskContinuation;
import app.tasks.TaskResult;

import app.text.TypefaceSource;

import app.transport.HttpBackend;
import app.transport.HttpResult;

import app.util.ExceptionMapper;
import app.util.InlineExecutor;

import app.video.CallPayload;
import app.video.ConfigTracker;
import app.video.ImageAvailableListener;
import app.video.ImageSource;
import app.video.IndexedTask;
import app.video.MutableConfig;
import app.video.VideoSource;

import app.entries.EntryHandler;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.google.common.util.concurrent.ListenableFuture;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public final class CallbackDispatcher implements StateSink, MethodChannel.MethodCallHandler, CompletionListener, ActiveCounter, ImageAvailableListener, TimestampMapper, CriticalSection, CaptureCallback, TaskContinuation, LongMapper, PendingAction, ResultMapper, FrameListener, ViewMatcher {
    /**
     * Selects the branch in the methods that switch on it; a kind paired with a target of the
     * wrong type fails with ClassCastException at the cast.
     */
    public final int kind;
    public final Object target;

    /**
     * Callers must pair kind with the target type its branch casts to, such as a Dispatcher for
     * kind 10.
     */
    public CallbackDispatcher(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    /**
     * Fixes kind 29, which matches no explicit case in onCompleteAction and so reaches its default
     * VideoSource branch; only videoSource is stored.
     */
    public CallbackDispatcher(RecorderOutput recorderOutput, VideoSource videoSource) {
        this.kind = 29;
        this.target = videoSource;
    }

    @Override
    public Object execute() {
        // Kinds 10, 11 and 12 pick a branch and any other kind takes default, which expects an
        // ActionHandler.
        switch (this.kind) {
            case 10:
                Dispatcher dispatcher = (Dispatcher) (MetricsSource) this.target;
                // Loads MetricsSnapshot before the query runs.
                int initialCount = MetricsSnapshot.INITIAL;
                MetadataRepoHolder builder = new MetadataRepoHolder(5, false);
                builder.start = null;
                builder.items = new ArrayList<>();
                builder.extra = null;
                builder.label = "";
                HashMap map = new HashMap<>();
                SQLiteDatabase database = dispatcher.getDatabase();
                // setTransactionSuccessful is reached only when the query returns without
                // throwing; otherwise endTransaction in the finally block rolls the transaction
                // back.
                database.beginTransaction();
                try {
                    // The CursorReader receives the map and builder made above and fills them
                    // while it walks the rows of the dropped-event table.
                    MetricsSnapshot snapshot = (MetricsSnapshot) Dispatcher.readCursor(database.rawQuery("SELECT log_source, reason, events_dropped_count FROM log_event_dropped", new String[0]), new CursorReader(dispatcher, map, builder, 3));
                    database.setTransactionSuccessful();
                    return snapshot;
                } finally {
                    database.endTransaction();
                }
            case 11:
                Dispatcher dispatcher2 = (Dispatcher) (EventCleaner) this.target;
                // With now = 100000 and maxAgeMillis = 60000 the cutoff is 40000, so rows stamped
                // before 40000 are counted and then deleted.
                long cutoff = dispatcher2.clock.now() - dispatcher2.config.maxAgeMillis;
                SQLiteDatabase database2 = dispatcher2.getDatabase();
                database2.beginTransaction();
                try {
                    String[] args = {String.valueOf(cutoff)};
                    // Counting before the delete, in the same transaction and with the same args,
                    // makes the recorded drop counts match the rows removed.
                    Cursor cursor = database2.rawQuery("SELECT COUNT(*), transport_name FROM events WHERE timestamp_ms < ? GROUP BY transport_name", args);
                    try {
                        while (cursor.moveToNext()) {
                            dispatcher2.recordDropped(cursor.getInt(0), DropReason.MESSAGE_TOO_OLD, cursor.getString(1));
                        }
                    } finally {
                        cursor.close();
                    }
                    int deleted = database2.delete("events", "timestamp_ms < ?", args);
                    database2.setTransactionSuccessful();
                    // Returns how many event rows were deleted, which can be 0 when nothing is
                    // older than the cutoff.
                    return Integer.valueOf(deleted);
                } finally {
                    database2.endTransaction();
                }
            case 12:
                MetricsResetTask resetTask = (MetricsResetTask) this.target;
                Dispatcher dispatcher3 = (Dispatcher) resetTask.store;
                SQLiteDatabase database3 = dispatcher3.getDatabase();
                database3.beginTransaction();
                try {
                    // Clears the drop counters and stamps the upload time inside one transaction,
                    // so a failure on either statement undoes both.
                    database3.compileStatement("DELETE FROM log_event_dropped").execute();
                    database3.compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms=" + dispatcher3.clock.now()).execute();
                    database3.setTransactionSuccessful();
                    return null;
                } finally {
                    database3.endTransaction();
                }
            default:
                ActionHandler actionHandler = (ActionHandler) this.target;
                // Each SendContext the store returns for this query is handed to the scheduler,
                // one schedule call apiece.
                for (SendContext sendContext : (Iterable<SendContext>) ((Dispatcher) actionHandler.store).query(new IndexedCallback(22))) {
                    actionHandler.scheduler.schedule(sendContext, 1, false);
                }
                return null;
        }
    }

    @Override
    public void onComplete(TaskResult task) {
        switch (this.kind) {
            // On failure the callback still runs, with null instead of a result string.
            case 2:
                ((ForwardingCallback) this.target).invoke(task.isSuccessful() ? (String) task.getResult() : null);
                break;
            case 16:
                IntentReleaser.release((Intent) this.target);
                break;
            case 17:
                ((ServiceIntentHandler) this.target).completion.complete(null);
                break;
            default:
                ((ScheduledFuture) this.target).cancel(false);
                break;
        }
    }

    @Override
    public void onImageAvailable(ImageSource imageSource) {
        switch (this.kind) {
            case 4:
                ImageSink imageSink = (ImageSink) this.target;
                // The count is raised under the sink's lock before processing, so it includes
                // images still being processed.
                synchronized (imageSink.lock) {
                    imageSink.imageCount++;
                }
                imageSink.process(imageSource);
                return;
            default:
                RequestHolderWrapper requestHolderWrapper = (RequestHolderWrapper) this.target;
                try {
                    // A null image or an IllegalStateException both end in the same error with the
                    // current request's ID; with no current request the failure is only logged.
                    ImageFrame latestImage = imageSource.acquireLatestImage();
                    StringBuilder sb = new StringBuilder("OnImageAvailableListener: mCurrentRequest ID = ");
                    ProcessingRequest processingRequest = (ProcessingRequest) requestHolderWrapper.currentRequest;
                    Closer.debug("CaptureNode", sb.append(processingRequest == null ? null : Integer.valueOf(processingRequest.requestId)).append(", image.isNull = ").append(latestImage == null).toString());
                    if (latestImage != null) {
                        requestHolderWrapper.onImage(latestImage);
                    } else {
                        ProcessingRequest processingRequest2 = (ProcessingRequest) requestHolderWrapper.currentRequest;
                        if (processingRequest2 != null) {
                            int requestId = processingRequest2.requestId;
                            ProcessError processError = new ProcessError(2, "Failed to acquire latest image", null);
                            requestHolderWrapper.sendError(new RequestError(requestId, processError));
                        }
                    }
                } catch (IllegalStateException e) {
                    ProcessingRequest processingRequest3 = (ProcessingRequest) requestHolderWrapper.currentRequest;
                    if (processingRequest3 != null) {
                        int requestId2 = processingRequest3.requestId;
                        ProcessError processError2 = new ProcessError(2, "Failed to acquire latest image", e);
                        requestHolderWrapper.sendError(new RequestError(requestId2, processError2));
                    }
                }
                return;
        }
    }

    /**
     * Posts a batch and returns the status code, a redirect URL or a wait time; connection and
     * encoding failures come back as results with codes 500 and 400, while errors after the body
     * is sent, such as in getResponseCode, propagate as IOException.
     */
    public HttpResult sendRequest(IntentRouter intentRouter) throws IOException {
        HttpBackend backend = (HttpBackend) this.target;
        URL url = (URL) intentRouter.url;
        String tag = ExceptionMapper.tagFor("CctTransportBackend");
        if (Log.isLoggable(tag, 4)) {
            Log.i(tag, String.format("Making request to: %s", url));
        }
        HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
        httpURLConnection.setConnectTimeout(30000);
        httpURLConnection.setReadTimeout(backend.readTimeout);
        httpURLConnection.setDoOutput(true);
        // Redirects aren't followed here; a 301, 302 or 307 is returned below with its Location so
        // the caller can decide where to resend.
        httpURLConnection.setInstanceFollowRedirects(false);
        httpURLConnection.setRequestMethod("POST");
        httpURLConnection.setRequestProperty("User-Agent", "datatransport/3.1.9 android/");
        httpURLConnection.setRequestProperty("Content-Encoding", "gzip");
        httpURLConnection.setRequestProperty("Content-Type", "application/json");
        httpURLConnection.setRequestProperty("Accept-Encoding", "gzip");
        String apiKey = (String) intentRouter.apiKey;
        // The API key header is set only when the router carries a key.
        if (apiKey != null) {
            httpURLConnection.setRequestProperty("X-Goog-Api-Key", apiKey);
        }
        // Resources close in reverse order, so the gzip stream writes its trailer before the
        // connection stream closes and the response is read.
        try (OutputStream outputStream = httpURLConnection.getOutputStream();
                GZIPOutputStream gzipOutputStream = new GZIPOutputStream(outputStream)) {
            MultiTypeWrapper multiTypeWrapper = backend.encoder;
            BatchRequest body = (BatchRequest) intentRouter.body;
            BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(gzipOutputStream));
            EncoderConfig encoderConfig = (EncoderConfig) multiTypeWrapper.delegate;
            RequestWriter requestWriter = new RequestWriter(bufferedWriter, encoderConfig.encoders, encoderConfig.writers, encoderConfig.fallback, encoderConfig.options);
            requestWriter.write(body);
            requestWriter.finish();
            // The writer is flushed explicitly because the BufferedWriter itself is never closed;
            // without the flush, buffered text would not reach the gzip stream.
            requestWriter.writer.flush();
        } catch (ConnectException | UnknownHostException e) {
            ExceptionMapper.logError("CctTransportBackend", "Couldn't open connection, returning with 500", e);
            return new HttpResult(500, null, 0L);
        } catch (EncodingException | IOException e) {
            ExceptionMapper.logError("CctTransportBackend", "Couldn't encode request, returning with 400", e);
            return new HttpResult(400, null, 0L);
        }
        int responseCode = httpURLConnection.getResponseCode();
        String statusTag = ExceptionMapper.tagFor("CctTransportBackend");
        if (Log.isLoggable(statusTag, 4)) {
            Log.i(statusTag, String.format("Status Code: %d", Integer.valueOf(responseCode)));
        }
        ExceptionMapper.logDebug("CctTransportBackend", "Content-Type: %s", httpURLConnection.getHeaderField("Content-Type"));
        ExceptionMapper.logDebug("CctTransportBackend", "Content-Encoding: %s", httpURLConnection.getHeaderField("Content-Encoding"));
        // Only these three codes count as redirects; any other code except 200 returns without a
        // body or wait time.
        if (responseCode == 302 || responseCode == 301 || responseCode == 307) {
            return new HttpResult(responseCode, new URL(httpURLConnection.getHeaderField("Location")), 0L);
        }
        if (responseCode != 200) {
            return new HttpResult(responseCode, null, 0L);
        }
        try (InputStream inputStream = httpURLConnection.getInputStream();
                InputStream responseStream = "gzip".equals(httpURLConnection.getHeaderField("Content-Encoding")) ? new GZIPInputStream(inputStream) : inputStream) {
            // The parsed wait time is returned with the 200 code for the caller to use.
            long waitMillis = ResponseParser.parse(new BufferedReader(new InputStreamReader(responseStream))).waitMillis;
            return new HttpResult(responseCode, null, waitMillis);
        }
    }

    @Override
    public Object execute(TaskResult task) {
        EventDispatcher eventDispatcher = (EventDispatcher) this.target;
        // Successful tasks and failures without the marker text pass through unchanged.
        if (!task.isSuccessful()) {
            Throwable e = task.getException();
            // A reused installation ID gets its cached copy removed before one more request.
            if (e != null && !TextUtils.isEmpty(e.getMessage()) && e.getMessage().contains("FID_ALREADY_USED:")) {
                Log.w("FirebaseMessaging", "FID_ALREADY_USED Detected. Retrying with FID cache clearing!");
                ((IdStoreImpl) (IdStore) eventDispatcher.idProvider).storage.getFile().delete();
                // The new token task is returned without checking it again, so this path retries
                // at most once per call.
                task = eventDispatcher.requestToken();
            }
        }
        return task;
    }

    @Override
    public Object onCompleteAction(SnapshotCallback snapshotCallback) {
        switch (this.kind) {
            case 3:
                CameraRuntime cameraRuntime = (CameraRuntime) this.target;
                // Shutdown first stops the handler and resets rotation tracking, then releases
                // tracked configs, and only when that release future completes does the
                // DispatchRunnable finish shutdown on the runtime's executor.
                cameraRuntime.handler.shutdown();
                if (cameraRuntime.rotationMonitor.isInitialized()) {
                    RotationMonitor monitor = (RotationMonitor) cameraRuntime.rotationMonitor.getValue();
                    synchronized (monitor.lock) {
                        monitor.listener.disable();
                        monitor.callbacks.clear();
                        // -1 is written as the rotation together with clearing the callbacks,
                        // under the monitor's lock.
                        monitor.rotation = -1;
                    }
                }
                ConfigTracker configTracker = cameraRuntime.configTracker;
                ListenableFuture pendingResult;
                synchronized (configTracker.lock) {
                    // With no entries, an existing release future is reused, or an already
                    // completed one stands in so the listener below still runs.
                    if (configTracker.entries.isEmpty()) {
                        pendingResult = configTracker.releaseFuture;
                        if (pendingResult == null) {
                            pendingResult = ResultFactory.COMPLETED;
                        }
                    } else {
                        pendingResult = configTracker.releaseFuture;
                        // The release future is created only once; its kind 8 branch stores the
                        // completer in the tracker for later completion.
                        if (pendingResult == null) {
                            pendingResult = ExceptionMapper.futureOf(new CallbackDispatcher(8, configTracker));
                            configTracker.releaseFuture = pendingResult;
                        }
                        // Entries are copied to releasing before being cleared, and each payload's
                        // release gets a listener, so the tracker can follow releases still
                        // running.
                        configTracker.releasing.addAll(configTracker.entries.values());
                        for (CallPayload callPayload : (Collection<CallPayload>) configTracker.entries.values()) {
                            callPayload.release().addListener(new DispatchRunnable(28, configTracker, callPayload), ExecutorProvider.immediate());
                        }
                        configTracker.entries.clear();
                    }
                }
                pendingResult.addListener(new DispatchRunnable(14, cameraRuntime, snapshotCallback), cameraRuntime.executor);
                // The returned strings here and below serve as labels for the future being built.
                return "CameraX shutdownInternal";
            case 8:
                ConfigTracker configTracker2 = (ConfigTracker) this.target;
                synchronized (configTracker2.lock) {
                    // Stored under the tracker's lock because the release listeners read it from
                    // other threads.
                    configTracker2.completer = snapshotCallback;
                }
                return "CameraRepository-deinit";
            case 9:
                IntentRouter intentRouter = (IntentRouter) this.target;
                // The fetch runs on a background executor, and the label includes uptime so that
                // repeated fetches can be told apart.
                ExecutorProvider.background().execute(new IndexedTask(2, intentRouter, snapshotCallback));
                return intentRouter + " [fetch@" + SystemClock.uptimeMillis() + "]";
            case 19:
                SettableHolder settableHolder = (SettableHolder) this.target;
                settableHolder.completer = snapshotCallback;
                return "SettableFuture hashCode: " + settableHolder.hashCode();
            case 20:
                ((ResourceCloser) this.target).closeCompleter = snapshotCallback;
                return "SurfaceOutputImpl close future complete";
            default:
                VideoSource videoSource = (VideoSource) this.target;
                // The callback's hash code serves as the stream update ID written into the output
                // config, and the same value appears in the label.
                Integer streamId = Integer.valueOf(snapshotCallback.hashCode());
                ((MutableConfig) videoSource.output.config).values.put("androidx.camera.video.VideoCapture.streamUpdate", streamId);
                // The flag is shared by the stream listener and the cancellation task, so both see
                // the same state.
                AtomicBoolean atomicBoolean = new AtomicBoolean(false);
                StreamListener streamListener = new StreamListener(atomicBoolean, snapshotCallback, videoSource);
                TaskRunnable taskRunnable = new TaskRunnable(atomicBoolean, videoSource, streamListener, 21);
                InlineExecutor executor = ExecutorProvider.immediate();
                ResolverFuture cancelFuture = snapshotCallback.cancelFuture;
                // The cancellation task is attached only when the callback has a cancel future;
                // the listener is registered either way.
                if (cancelFuture != null) {
                    cancelFuture.addListener(taskRunnable, executor);
                }
                videoSource.output.register(streamListener);
                return String.format("%s[0x%x]", "androidx.camera.video.VideoCapture.streamUpdate", Integer.valueOf(snapshotCallback.hashCode()));
        }
    }

    @Override
    public void onMethodCall(MethodCall methodCall, ResultHandler resultHandler) {
        FeedbackMethodHandler feedbackMethodHandler = (FeedbackMethodHandler) this.target;
        String method = methodCall.method;
        if (Intrinsics.areEqual(method, "modelName")) {
            resultHandler.success(Build.MODEL);
            return;
        }
        if (Intrinsics.areEqual(method, "keepScreenOn")) {
            Boolean on = methodCall.argument("on");
            // A missing on argument yields an invalidArguments error and leaves the screen setting
            // unchanged.
            if (on == null) {
                resultHandler.error("invalidArguments", "keepScreenOn needs on", null);
                return;
            }
            feedbackMethodHandler.setKeepScreenOn(on);
            resultHandler.success(null);
            return;
        }
        resultHandler.notImplemented();
    }

    @Override
    public void setCameraState(StatusInfo state) {
        ((RecorderHolder) this.target).state = state;
    }

    @Override
    public void applyPendingFlash() {
        FlashWrapper flashWrapper = (FlashWrapper) this.target;
        synchronized (flashWrapper.lock) {
            // A missing listener is only warned about; applyPending still runs, under the same
            // lock.
            if (flashWrapper.pendingListener == null) {
                Closer.warn("ScreenFlashWrapper", "apply: pendingListener is null!");
            }
            flashWrapper.applyPending();
        }
    }

    @Override
    public void onFrame(FrameEvent frameEvent) {
        MultiInputHolder multiInputHolder = ((InputHolder) this.target).owner;
        // Frames are not handled on the calling thread but are queued to the owner's executor.
        multiInputHolder.executor.execute(new IndexedTask(28, multiInputHolder, frameEvent));
    }

    @Override
    public long toFrameTimestamp(long time) {
        StreamMetadata metadata = (StreamMetadata) this.target;
        // The product is taken before dividing, so with sampleRate 44100 and time 500000 the index
        // is 22050; the bounds passed are 0 and sampleCount - 1, which is 999 for 1000 samples.
        return LocaleHolder.clamp((metadata.sampleRate * time) / 1000000, 0L, metadata.sampleCount - 1);
    }

    @Override
    public boolean isInstanceOfAny(View view) {
        // Target must be a Class array; the first class that accepts the view ends the loop, and
        // an empty array gives false.
        for (Class<? extends View> cls : (Class[]) this.target) {
            if (cls.isInstance(view)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public ListenableFuture apply(Object obj) {
        return (ListenableFuture) ((CallbackAdapter) this.target).invoke(obj);
    }

    @Override
    public Object applyVoid(Object obj) {
        return (Void) ((Continuation) this.target).invoke(obj);
    }

    @Override
    public void accept(Object obj) {
        switch (this.kind) {
            case 21:
                SampleQueue sampleQueue = (SampleQueue) this.target;
                // Every entry is encoded and stored; only output depends on minTime.
                TimedEntry entry = (TimedEntry) obj;
                EncodedEntry encodedEntry = new EncodedEntry(entry.duration, TypefaceSource.encode(entry.content, entry.source));
                sampleQueue.samples.add(encodedEntry);
                long minTime = sampleQueue.minTime;
                // -9223372036854775807L stands for an unset limit.
                if (minTime == -9223372036854775807L || entry.time >= minTime) {
                    sampleQueue.output(encodedEntry);
                }
                break;
            default:
                ((EntryHandler) this.target).handle((TimedEntry) obj);
                break;
        }
    }
}
