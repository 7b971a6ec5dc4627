/*
 * Runs one of many unrelated small jobs, chosen by an integer kind fixed at construction, against
 * a target and an argument that each case casts to the types it needs. The jobs include wiring
 * lazy providers, forwarding replies to method-channel results, setting up threads, completing
 * futures, handing shares to the main activity, shutting down the camera pipe, processing capture
 * results, evicting cache entries and changing lifecycle observers. Some cases post new instances
 * of this class, so capture outcomes from kinds 20 and 21 continue as kinds 24 and 23 on the image
 * processor's executor. A kind paired with target or argument objects of the wrong types fails
 * with ClassCastException only when run() executes.
 */
package app.inject;

import app.worker.ErrorLog;
import app.worker.ReleaseTarget;

import app.media2.DistributorBridge;
import app.media2.ThumbnailUtils;
import app.media2.MediaPrepareHandler;
import app.media2.ShareDescriptor;
import app.media2.SharedState;
import app.media2.MediaCallback;
import app.media2.ResultHandler;
import app.media2.CallRingController;

import app.media.ReceiverCompat;

import app.ixmelio.core.MethodCallDispatcher;

import app.library.MultiTypeWrapper;

import capture.CaptureCallback;
import capture.FrameEvent;
import capture.LoadCallback;
import capture.ProcessError;
import capture.PendingState;
import capture.ImageSink;
import capture.ResultSink;
import capture.ListenerHolder;
import capture.ShutdownExecutor;
import capture.SessionKey;

import session.LifecycleOwner;
import session.CallPayload;
import session.LifecycleObserver;
import session.SessionRegistry;
import session.ConfigTracker;
import session.FutureCallback;
import session.ErrorCallback;
import session.Subscriber;

import pipe.PipeState;

import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobSupport;

import camera.CameraIdSource;

import connection.ConnectionTask;

import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.os.StrictMode;
import android.util.Log;

import io.ixmelio.MainActivity;
import io.ixmelio.ShareEntryActivity;

import io.ixmelio.platform.PluginHost;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

import storage.FileWriter;

import callbacks.CallbackPair;

import completion.SnapshotCallback;
import completion.CompletionHandler;


import processing.ProcessingRequest;
import processing.CaptureState;
import processing.ImageProcessor;
import processing.ProcessTask;
import processing.RequestTracker;

import output.ImageOutput;

import util.Closer;

import results.FileResults;

import kotlin.collections.ArraysKt;
import kotlin.collections.MapsKt;
import kotlin.collections.CollectionsKt;

import kotlin.ResultKt;

import kotlin.jvm.functions.Function1;

import kotlin.text.Regex;

import kotlin.Pair;
import kotlin.Lazy;
import kotlin.Unit;
import kotlin.Result;

import threads.ThreadConfig;
import threads.CompletionFuture;

import provider.ResultSupplier;

import init.Initializer;

import device.CameraSession;

import presence.PresenceBuffer;
import io.flutter.plugin.common.MethodChannel;

/**
 * Runs one of several small tasks, selected by {@code kind}, on {@code target} and {@code argument}.
 */
public final class DispatchRunnable implements Runnable {
    /**
     * Selects the case in run(). Values 0 to 28 each have their own case, and any other value,
     * negative ones included, runs the default future-callback case.
     */
    public final int kind;
    /**
     * Main object the selected case acts on; its expected type, and that of argument, depend
     * entirely on kind.
     */
    public final Object target;
    public final Object argument;

    /**
     * Nothing is checked here, so a wrong pairing of kind with target and argument only surfaces
     * as ClassCastException inside run().
     */
    public DispatchRunnable(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    /**
     * Fixes kind to 7 for the media-save reply path; the activity parameter is not stored, so only
     * bootCountSource and resultHandler reach run().
     */
    public DispatchRunnable(MainActivity activity, Function1 bootCountSource, ResultHandler resultHandler) {
        this.kind = 7;
        this.target = bootCountSource;
        this.argument = resultHandler;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        switch (kind) {
            case 0:
                Initializer initializer;
                // Installs the provider's delegate once: only while delegate still holds the
                // RECURSION_GUARD marker is the initializer detached and the supplier put in its
                // place, both under the provider's lock.
                final LazyProvider lazyProvider = (LazyProvider) this.target;
                ResultSupplier resultSupplier = (ResultSupplier) this.argument;
                if (lazyProvider.delegate == LazyProvider.RECURSION_GUARD) {
                    synchronized (lazyProvider) {
                        initializer = lazyProvider.initializer;
                        lazyProvider.initializer = null;
                        lazyProvider.delegate = resultSupplier;
                    }
                    // getClass() on the detached initializer throws NullPointerException if it was
                    // null, after the fields have already been swapped.
                    initializer.getClass();
                    return;
                }
                // Reached when delegate is no longer the guard marker, that is on a second provide
                // to the same provider.
                throw new IllegalStateException("provide() can be called only once.");
            case 1:
                ChannelResult2 channelResult2 = (ChannelResult2) this.target;
                ResultSupplier resultSupplier2 = (ResultSupplier) this.argument;
                // Under the result's lock, a null results list means values are not being
                // collected yet, so the supplier is parked in pending; otherwise its value is read
                // at once and appended. The lock serializes this check and add with other code
                // that synchronizes on the same object.
                synchronized (channelResult2) {
                    if (channelResult2.results == null) {
                        channelResult2.pending.add(resultSupplier2);
                    } else {
                        List list = channelResult2.results;
                        list.add(resultSupplier2.get());
                    }
                }
                return;
            case 2:
                ThreadConfig threadConfig = (ThreadConfig) this.target;
                Runnable runnable = (Runnable) this.argument;
                // Priority and StrictMode policy are applied to the current thread before the
                // wrapped runnable runs, so the runnable sees them; a null policy leaves the
                // thread's existing policy in place.
                Process.setThreadPriority(threadConfig.priority);
                StrictMode.ThreadPolicy threadPolicy = threadConfig.policy;
                if (threadPolicy != null) {
                    StrictMode.setThreadPolicy(threadPolicy);
                }
                runnable.run();
                return;
            case 3:
                Callable callable = (Callable) this.target;
                // The wrapper's delegate is cast to CompletionFuture. The callable's return value
                // completes it, and any Exception the callable throws completes it exceptionally
                // instead; Errors that are not Exceptions are not caught.
                CompletionHandler completionFuture = (CompletionFuture) ((MultiTypeWrapper) this.argument).delegate;
                try {
                    completionFuture.set(callable.call());
                    return;
                } catch (Exception e) {
                    completionFuture.setException(e);
                    return;
                }
            case 4:
                PluginHost pluginHost = (PluginHost) this.target;
                Uri uri = (Uri) this.argument;
                // The plugin host's channel must be a DistributorBridge; the uri is passed on to
                // deleteBackupDocument unchanged.
                DistributorBridge distributorBridge = (DistributorBridge) pluginHost.channel;
                distributorBridge.deleteBackupDocument(uri);
                return;
            case 5:
                ((MediaCallback) this.target).complete((String) this.argument);
                return;
            case 6:
                // Ringing is best effort: any Throwable from startRinging, Errors included, is
                // logged as a warning and swallowed, so a failure to start the ring tone does not
                // propagate.
                CallRingController callRingController = (CallRingController) this.target;
                AudioManager audioManager = (AudioManager) this.argument;
                try {
                    callRingController.startRinging(audioManager);
                    return;
                } catch (Throwable failure) {
                    ErrorLog.warn("call ring tone start failed (best-effort): ", "ixmelio", failure);
                    return;
                }
            case 7:
                Function1 bootCountSource = (Function1) this.target;
                ResultHandler resultHandler = (ResultHandler) this.argument;
                // Reading the field makes sure MainActivity is initialized.
                Regex callChannels = MainActivity.MIME_TOKEN_PATTERN;
                // The invoke outcome is folded into a Kotlin Result-style value: Unit on success,
                // or a Result.Failure wrapping the Throwable.
                Object replyResult;
                try {
                    bootCountSource.invoke(resultHandler);
                    replyResult = Unit.INSTANCE;
                } catch (Throwable failure) {
                    replyResult = ResultKt.createFailure(failure);
                }
                // Only the failure path logs, and only the exception's simple class name; both
                // paths return without rethrowing.
                final Throwable replyFailure = replyResult instanceof Result.Failure ? ((Result.Failure) replyResult).exception : null;
                if (replyFailure != null) {
                    ErrorLog.logParts("media save: reply after teardown (", replyFailure.getClass().getSimpleName(), ")", "ixmelio");
                    return;
                }
                return;
            case 8:
                ((ResultHandler) this.target).success(MapsKt.mapOf(new Pair("items", (List) this.argument)));
                return;
            case 9:
                MediaPrepareHandler mediaPrepareHandler = (MediaPrepareHandler) this.target;
                ResultHandler resultHandler2 = (ResultHandler) this.argument;
                ThumbnailUtils thumbnailUtils = ThumbnailUtils.INSTANCE;
                int sdkInt = Build.VERSION.SDK_INT;
                // hasEncoder is a callable reference to ThumbnailUtils.platformHasEncoder, whose
                // JVM descriptor shows it takes a MIME type String and returns a boolean.
                ReceiverCompat hasEncoder = new ReceiverCompat(1, thumbnailUtils, ThumbnailUtils.class, "platformHasEncoder", "platformHasEncoder(Ljava/lang/String;)Z", 0, 0, 2);
                // Video needs both an AVC and an AAC encoder.
                boolean videoSupported = ((Boolean) hasEncoder.invoke("video/avc")).booleanValue()
                        && ((Boolean) hasEncoder.invoke("audio/mp4a-latm")).booleanValue();
                // The map reports photo as true in every case, plus the SDK level, for example
                // {video=false, photo=true, apiLevel=33} when either encoder is missing;
                // postToMain receives the handler and the map.
                mediaPrepareHandler.postToMain(resultHandler2, MapsKt.mapOf(new Pair("video", Boolean.valueOf(videoSupported)), new Pair("photo", Boolean.TRUE), new Pair("apiLevel", Integer.valueOf(sdkInt))));
                return;
            case 10:
                // Any Exception from success is logged under the MediaPrepare tag as an answer
                // with no one waiting, then dropped.
                MethodChannel.Result channelRequest = (MethodChannel.Result) this.target;
                Map map = (Map) this.argument;
                try {
                    channelRequest.success(map);
                    return;
                } catch (Exception e) {
                    ErrorLog.logParts("a prepare answer had no one waiting (", e.getClass().getSimpleName(), ")", "MediaPrepare");
                    return;
                }
            case 11:
                ShareEntryActivity shareEntryActivity = (ShareEntryActivity) this.target;
                ShareDescriptor shareDescriptor = (ShareDescriptor) this.argument;
                // The pending timeout callback is removed first, so it cannot fire after the share
                // has been handled here.
                shareEntryActivity.handler.removeCallbacks(shareEntryActivity.timeoutRunnable);
                // If the activity is already finishing or destroyed, the descriptor's opened
                // resources are closed and nothing is forwarded; a null descriptor leaves nothing
                // to close.
                if (shareEntryActivity.isFinishing() || shareEntryActivity.isDestroyed()) {
                    if (shareDescriptor != null) {
                        shareDescriptor.closeOpened();
                    }
                } else {
                    if (shareDescriptor != null) {
                        // A 16-byte random nonce tags this hand-off; the bytes are joined into one
                        // string by the MethodCallDispatcher transform, with empty separator,
                        // prefix and postfix and a limit of -1, meaning no truncation.
                        byte[] nonceBytes = new byte[16];
                        SharedState.random.nextBytes(nonceBytes);
                        final String nonce = ArraysKt.joinToString(nonceBytes, "", "", "", -1, "...", (Function1) new MethodCallDispatcher(27));
                        Pair pair;
                        // Swapping SharedState.pending under its lock leaves only the newest share
                        // pending; the replaced pair is kept so its descriptor can be closed
                        // outside the lock.
                        synchronized (SharedState.lock) {
                            pair = SharedState.pending;
                            SharedState.pending = new Pair(nonce, shareDescriptor);
                        }
                        if (pair != null) {
                            ShareDescriptor previous = (ShareDescriptor) pair.getSecond();
                            if (previous != null) {
                                previous.closeOpened();
                            }
                        }
                        // The nonce stored with the descriptor in SharedState.pending is also put
                        // on the intent as an extra, pairing the started MainActivity with that
                        // entry.
                        Intent intent = new Intent(shareEntryActivity, (Class<?>) MainActivity.class);
                        intent.setFlags(805306369);
                        intent.putExtra("io.ixmelio.share.nonce", nonce);
                        List list = (List) shareDescriptor.uris;
                        // All URIs go into one ClipData: the first creates it with an empty label
                        // and the rest are added in order, so three URIs give three items. An
                        // empty uris list sets no ClipData.
                        Uri firstUri = (Uri) CollectionsKt.firstOrNull(list);
                        if (firstUri != null) {
                            ClipData clipData = ClipData.newRawUri("", firstUri);
                            for (Uri extraUri : (List<Uri>) CollectionsKt.drop(list, 1)) {
                                clipData.addItem(new ClipData.Item(extraUri));
                            }
                            intent.setClipData(clipData);
                        }
                        shareEntryActivity.startActivity(intent);
                    }
                    // finish runs whether or not a descriptor was present, so a null descriptor
                    // simply closes this activity without starting MainActivity.
                    shareEntryActivity.finish();
                }
                return;
            case 12:
                ((ResultHandler) this.target).success((ArrayList) this.argument);
                return;
            case 13:
                // Subscribes the media callback to the subscriber given as argument.
                MediaCallback mediaCallback = (MediaCallback) this.target;
                ((Subscriber) this.argument).subscribe(mediaCallback);
                return;
            case 14:
                ListenerHolder listenerHolder = (ListenerHolder) this.target;
                SnapshotCallback snapshotCallback = (SnapshotCallback) this.argument;
                // Pipe shutdown happens once: getAndSet(true) returns false only for the first
                // caller, so later runs skip to stopping the thread and completing the callback.
                PipeState pipeState = listenerHolder.pipe;
                if (!((AtomicBoolean) pipeState.started).getAndSet(true)) {
                    PresenceBuffer presenceBuffer = (PresenceBuffer) pipeState.presence;
                    // Presence is marked inactive before its current frame, count and buffered
                    // frames are cleared under the buffer lock.
                    presenceBuffer.active = false;
                    synchronized (presenceBuffer.lock) {
                        presenceBuffer.current = null;
                        presenceBuffer.count = 0;
                        presenceBuffer.frames.clear();
                    }
                    CameraIdSource cameraIdSource = (CameraIdSource) pipeState.cameraIdSource;
                    cameraIdSource.getClass();
                    Log.i("PipePresenceSrc", "Stopping camera ID flow collection.");
                    // compareAndSet from true to false lets only one caller stop the camera ID
                    // collection; that caller cancels the job, if any, and clears the handle.
                    if (((AtomicBoolean) cameraIdSource.collecting).compareAndSet(true, false)) {
                        Job frameHandle = (JobSupport) cameraIdSource.handle;
                        if (frameHandle != null) {
                            frameHandle.cancel(null);
                        }
                        cameraIdSource.handle = null;
                    }
                    // isInitialized avoids creating the camera session only to close it. A session
                    // already marked closed fails with IllegalStateException before anything is
                    // released.
                    if (((Lazy) pipeState.lazy).isInitialized()) {
                        CameraSession cameraSession = (CameraSession) ((Lazy) pipeState.lazy).getValue();
                        synchronized (cameraSession.lock) {
                            if (cameraSession.closed) {
                                throw new IllegalStateException("Check failed.");
                            }
                            ((ReleaseTarget) cameraSession.holder.ref.get()).release();
                            cameraSession.closed = true;
                        }
                    }
                }
                // The executor is shut down before the thread is quit, and only when it is a
                // ShutdownExecutor whose service is still running; the check and the shutdown
                // share its lock.
                if (listenerHolder.thread != null) {
                    Executor executor = listenerHolder.executor;
                    if (executor instanceof ShutdownExecutor) {
                        ShutdownExecutor shutdownExecutor = (ShutdownExecutor) executor;
                        synchronized (shutdownExecutor.lock) {
                            if (!shutdownExecutor.service.isShutdown()) {
                                shutdownExecutor.service.shutdown();
                            }
                        }
                    }
                    listenerHolder.thread.quit();
                }
                // Reached by both paths, including when the pipe had already been stopped, so the
                // callback gets null once per run.
                snapshotCallback.complete(null);
                return;
            case 15:
                ((CaptureCallback) this.target).release();
                // The target is released unconditionally; the argument may be null, in which case
                // only the target is released.
                CaptureCallback captureCallback2 = (CaptureCallback) this.argument;
                if (captureCallback2 != null) {
                    captureCallback2.release();
                    return;
                }
                return;
            case 16:
                ImageSink imageSink = (ImageSink) this.target;
                ((Subscriber) this.argument).subscribe(imageSink);
                return;
            case 17:
                ((ResultSink) this.target).onEvent((FrameEvent) this.argument);
                return;
            case 18:
                ProcessingRequest processingRequest = (ProcessingRequest) this.target;
                Bitmap bitmap = (Bitmap) this.argument;
                // Postview bitmaps are handed to the processor's executor only while the capture
                // is unfinished; otherwise the bitmap is dropped.
                Closer.info("ProcessingRequest", "onPostviewBitmapAvailable: request ID = " + processingRequest.requestId);
                CaptureState captureState = processingRequest.state;
                Closer.checkValid();
                if (!captureState.finished) {
                    ImageProcessor imageProcessor = captureState.processor;
                    imageProcessor.executor.execute(new ProcessTask(imageProcessor, bitmap, 0));
                    return;
                }
                return;
            case 19:
                ProcessingRequest processingRequest2 = (ProcessingRequest) this.target;
                AutoCloseable closeable2 = (PendingState) this.argument;
                Closer.info("ProcessingRequest", "onFinalResult(ImageProxy): request ID = " + processingRequest2.requestId);
                CaptureState captureState2 = processingRequest2.state;
                Closer.checkValid();
                // A capture that has already finished has its image closed here instead of
                // processed; a checked close failure is thrown on unchanged through rethrow.
                if (captureState2.finished) {
                    try {
                        closeable2.close();
                    } catch (Exception closeFailure) {
                        throw rethrow(closeFailure);
                    }
                    return;
                }
                // checkState on the future's done flag requires onImageCaptured to have completed
                // first; complete() then runs before the processing task is queued.
                LoadCallback.checkState("onImageCaptured() must be called before onFinalResult()", captureState2.future.isDone());
                captureState2.complete();
                ImageProcessor imageProcessor2 = captureState2.processor;
                imageProcessor2.executor.execute(new ProcessTask(imageProcessor2, closeable2, 2));
                return;
            case 20:
                ProcessingRequest processingRequest3 = (ProcessingRequest) this.target;
                FileResults fileResults = (FileResults) this.argument;
                Closer.info("ProcessingRequest", "onFinalResult(OutputFileResults): request ID = " + processingRequest3.requestId);
                CaptureState captureState3 = processingRequest3.state;
                Closer.checkValid();
                if (captureState3.finished) {
                    return;
                }
                LoadCallback.checkState("onImageCaptured() must be called before onFinalResult()", captureState3.future.isDone());
                captureState3.complete();
                ImageProcessor imageProcessor3 = captureState3.processor;
                // Saving the file results continues on the processor's executor as kind 24.
                imageProcessor3.executor.execute(new DispatchRunnable(24, imageProcessor3, fileResults));
                return;
            case 21:
                ProcessingRequest processingRequest4 = (ProcessingRequest) this.target;
                ProcessError processError = (ProcessError) this.argument;
                // Failures go through the same finished check and ordering as final results, then
                // the error is reported on the processor's executor as kind 23.
                Closer.error("ProcessingRequest", "onProcessFailure: request ID = " + processingRequest4.requestId, processError);
                CaptureState captureState4 = processingRequest4.state;
                Closer.checkValid();
                if (captureState4.finished) {
                    return;
                }
                LoadCallback.checkState("onImageCaptured() must be called before onFinalResult()", captureState4.future.isDone());
                captureState4.complete();
                Closer.checkValid();
                ImageProcessor imageProcessor4 = captureState4.processor;
                imageProcessor4.executor.execute(new DispatchRunnable(23, imageProcessor4, processError));
                return;
            case 22:
                RequestTracker requestTracker = (RequestTracker) this.target;
                // Removes the given capture state from the tracker's active collection.
                requestTracker.active.remove((CaptureState) this.argument);
                return;
            case 23:
                ImageProcessor imageProcessor5 = (ImageProcessor) this.target;
                ProcessError processError2 = (ProcessError) this.argument;
                // A null callback pair throws IllegalStateException with the message shown instead
                // of reporting the error.
                CallbackPair callbackPair = imageProcessor5.callbacks;
                if (callbackPair != null) {
                    callbackPair.notifyError(processError2);
                    return;
                }
                throw new IllegalStateException("One and only one callback is allowed.");
            case 24:
                ImageProcessor imageProcessor6 = (ImageProcessor) this.target;
                FileResults fileResults2 = (FileResults) this.argument;
                CallbackPair callbackPair2 = imageProcessor6.callbacks;
                // Both the callback pair and the file results must be non-null or
                // NullPointerException is thrown; the write uses the pair's first element as a
                // File for its absolute path and the second as the ImageOutput.
                Objects.requireNonNull(callbackPair2);
                Objects.requireNonNull(fileResults2);
                FileWriter.write(((File) callbackPair2.first).getAbsolutePath(), (ImageOutput) callbackPair2.second);
                return;
            case 25:
                SessionRegistry sessionRegistry = (SessionRegistry) this.target;
                Set keys = (Set) this.argument;
                ConnectionTask connectionTask = sessionRegistry.connection;
                Closer.checkValid();
                // The whole pass holds the connection lock. For each given key, every cached key
                // with the same name is evicted, whatever its other fields; matches are collected
                // first and removed afterwards, so the HashMap's key set is not changed while it
                // is iterated.
                synchronized (connectionTask.lock) {
                    Iterator it = keys.iterator();
                    while (it.hasNext()) {
                        SessionKey sessionKey = (SessionKey) it.next();
                        Iterable iterable = ((HashMap) connectionTask.cache).keySet();
                        ArrayList matching = new ArrayList();
                        for (Object cachedKey : iterable) {
                            if (((SessionKey) cachedKey).name.equals(sessionKey.name)) {
                                matching.add(cachedKey);
                            }
                        }
                        Iterator matchIterator = matching.iterator();
                        while (matchIterator.hasNext()) {
                            SessionKey matchedKey = (SessionKey) matchIterator.next();
                            ((HashMap) connectionTask.cache).remove(matchedKey);
                        }
                    }
                }
                return;
            case 26:
                ((CallPayload) this.target).owner().lifecycle().i((androidx.lifecycle.y_2) this.argument);
                return;
            case 27:
                ((LifecycleOwner) this.target).lifecycle().e((LifecycleObserver) this.argument);
                return;
            case 28:
                // Removing the last callback closes the shared registration and clears both
                // registration and active under the tracker lock; getClass() throws
                // NullPointerException if registration is already null at that point.
                ConfigTracker configTracker = (ConfigTracker) this.target;
                CallPayload callPayload = (CallPayload) this.argument;
                synchronized (configTracker.lock) {
                    configTracker.callbacks.remove(callPayload);
                    if (configTracker.callbacks.isEmpty()) {
                        configTracker.registration.getClass();
                        configTracker.registration.close(null);
                        configTracker.registration = null;
                        configTracker.active = null;
                    }
                }
                return;
            default:
                // The source's value is passed to onSuccess; the catch below decides whether a
                // failure goes to onError or propagates.
                FutureCallback futureCallback = (FutureCallback) this.target;
                ErrorCallback errorCallback = (ErrorCallback) this.argument;
                try {
                    errorCallback.onSuccess(futureCallback.source.value);
                    return;
                } catch (Exception e) {
                    // Checked failures go to the error callback, anything else propagates.
                    if (e instanceof ExecutionException || e instanceof InterruptedException) {
                        errorCallback.onError(e);
                        return;
                    }
                    throw e;
                }
        }
    }

    // Propagates a checked exception unchanged.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked, so the original Throwable is thrown unchanged; the declared
        // RuntimeException return type lets callers write throw rethrow(e) to satisfy the
        // compiler.
        throw (T) thrown;
    }
}
