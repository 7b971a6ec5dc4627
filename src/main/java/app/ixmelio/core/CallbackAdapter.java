package app.ixmelio.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CaptureResult;
import android.os.Handler;
import android.os.Looper;

import app.inject.ParcelableException;
import app.media2.CallRingController;
import app.media2.CameraProbeTask;
import app.media2.ClosedRing;
import app.media2.CountKey;
import app.media2.CountTable;
import app.media2.DeliveryMode;
import app.media2.EndpointUpdate;
import app.media2.FileDropTask;
import app.media2.NotificationHelper;
import app.media2.PushMessage;
import app.media2.RegistrationFailed;
import app.media2.RegistrationOutcome;
import app.media2.RingWindow;
import app.media2.TempUnavailable;
import app.media2.Unregistered;
import app.media2.WakeNotifications;

import atomic.AtomicCounter;

import kotlin.Unit;
import kotlin.Pair;


import cameras.ActiveCamera;
import cameras.ActiveCameraEvent;
import cameras.BackgroundTask;
import cameras.DragPermissionHelper;
import cameras.FrameInfo;
import cameras.InBackgroundRef;

import capture.PendingSession;
import capture.ToneSupport;

import kotlinx.coroutines.channels.Channel;

import kotlin.collections.AbstractCollection;
import kotlin.collections.ArrayDeque;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import kotlin.jvm.functions.Function1;

import futures.FutureCompleter;

import graph.GraphConfig;
import graph.GraphFactory;
import graph.GraphId;

import kotlinx.coroutines.CompletableDeferred;

import kotlin.jvm.internal.Intrinsics;

import routing.IntentRouter;

import pipe.GraphHandle;

import support.ListenerHolder;

import kotlinx.coroutines.CancellableContinuation;
import kotlinx.coroutines.sync.MutexImpl;

import tasks.Cancellable;

import io.ixmelio.WakeReceiver;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CancellationException;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodChannel;

/**
 * A single-argument function whose behaviour depends on kind. The type of target, and the result,
 * depend on that kind.
 */
public final class CallbackAdapter implements Function1 {
    public final Object target;
    public final int kind;

    public CallbackAdapter(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke(Object obj) {
        boolean delivered = true;
        RingWindow ringWindow = null;
        int kind = this.kind;
        switch (kind) {
            case 0:
                ((ArrayDeque) ((EventDispatcher) this.target).events).addLast(obj);
                return Unit.INSTANCE;
            case 1:
                ((ArrayDeque) ((ReceiverCompat) this.target).queue).addLast(obj);
                return Unit.INSTANCE;
            case 2:
                Map map = (Map) this.target;
                FrameInfo frameMetadata = (FrameInfo) obj;
                Intrinsics.checkNotNullParameter(frameMetadata, "frameMetadata");
                // Every key must match one of its accepted values.
                for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                    CaptureResult.Key key = (CaptureResult.Key) entry.getKey();
                    // An empty map accepts every frame, and the first key that does not match
                    // rejects it.
                    if (!CollectionsKt.contains((List) entry.getValue(), frameMetadata.get(key))) {
                        return Boolean.FALSE;
                    }
                }
                return Boolean.TRUE;
            case 3:
                CallRingController controller = (CallRingController) this.target;
                Intrinsics.checkNotNullParameter((Context) obj, "it");
                controller.stopRinging();
                return Unit.INSTANCE;
            case 4:
                ((EventChannel.EventSink) this.target).success(obj);
                return Unit.INSTANCE;
            case 5:
                CountTable countTable = (CountTable) this.target;
                CountKey countKey = (CountKey) obj;
                Intrinsics.checkNotNullParameter(countKey, "it");
                String name = countKey.name;
                Integer num = (Integer) countTable.counts.get(countKey);
                int countValue;
                // A key that has no entry is reported as 0. For example, a key named "a" with
                // count 3 gives "a=3".
                if (num == null) {
                    countValue = 0;
                } else {
                    countValue = num.intValue();
                }
                return name + "=" + countValue;
            case 6:
                IntentRouter intentRouter = (IntentRouter) this.target;
                Intent it = (Intent) obj;
                Intrinsics.checkNotNullParameter(it, "it");
                ((Activity) intentRouter.activity).startActivity(it);
                return Unit.INSTANCE;
            case 7:
                Context context = (Context) this.target;
                byte[] body = (byte[]) obj;
                int receiverCode = WakeReceiver.DEFAULT_FLAGS;
                Intrinsics.checkNotNullParameter(body, "body");
                return ClosedRing.runClosedCheck(context, body);
            case 8:
                CallbackAdapter callbackAdapter = (CallbackAdapter) this.target;
                RegistrationOutcome registrationOutcome = (RegistrationOutcome) obj;
                int receiverState = WakeReceiver.DEFAULT_FLAGS;
                Intrinsics.checkNotNullParameter(registrationOutcome, "input");
                boolean isPush = registrationOutcome instanceof PushMessage;
                CameraProbeTask runnable = null;
                PushMessage pushMessage = isPush ? (PushMessage) registrationOutcome : null;
                // Only a push whose body parses as Realtime gets a follow-up CameraProbeTask.
                if (pushMessage != null) {
                    byte[] body2 = pushMessage.body;
                    DeliveryMode.factory.getClass();
                    if (NotificationHelper.parseWakeKind(body2) == DeliveryMode.Realtime) {
                        runnable = new CameraProbeTask(3, callbackAdapter, body2);
                    }
                }
                MethodChannel channelHost = WakeNotifications.wakeLinkChannel;
                // Without a cached channel host nothing is posted, no ring window is acquired, and
                // false is returned.
                if (channelHost == null) {
                    delivered = false;
                } else {
                    PushMessage wakeMessage = isPush ? (PushMessage) registrationOutcome : null;
                    if (wakeMessage != null) {
                        Context context2 = WakeNotifications.coreContext;
                        if (context2 != null) {
                            // A ring window is acquired only for push messages and only when a
                            // service context is set. Otherwise it stays null.
                            ringWindow = WakeNotifications.acquireRingWindow(context2, wakeMessage.body, false);
                        }
                    }
                    // Maps the outcome to a channel method name and its arguments.
                    Pair pair;
                    if (isPush) {
                        PushMessage message = (PushMessage) registrationOutcome;
                        pair = new Pair("onWake", MapsKt.mapOf(new Pair[]{new Pair("token", message.token), new Pair("body", message.body), new Pair("id", message.id)}));
                    } else if (registrationOutcome instanceof EndpointUpdate) {
                        EndpointUpdate update = (EndpointUpdate) registrationOutcome;
                        pair = new Pair("onEndpoint", MapsKt.mapOf(new Pair[]{new Pair("token", update.token), new Pair("endpoint", update.endpoint), new Pair("id", update.id)}));
                    } else if (registrationOutcome instanceof Unregistered) {
                        pair = new Pair("onUnregistered", MapsKt.mapOf(new Pair("token", ((Unregistered) registrationOutcome).token)));
                    } else if (registrationOutcome instanceof TempUnavailable) {
                        pair = new Pair("onTempUnavailable", MapsKt.mapOf(new Pair("token", ((TempUnavailable) registrationOutcome).token)));
                    } else {
                        // An outcome of any other type throws ParcelableException.
                        if (!(registrationOutcome instanceof RegistrationFailed)) {
                            throw new ParcelableException();
                        }
                        RegistrationFailed failure = (RegistrationFailed) registrationOutcome;
                        pair = new Pair("onRegistrationFailed", MapsKt.mapOf(new Pair[]{new Pair("token", failure.token), new Pair("reason", failure.reason)}));
                    }
                    String method = (String) pair.getFirst();
                    Map arguments = (Map) pair.getSecond();
                    Looper mainLooper = Looper.getMainLooper();
                    // Channel calls are made on the main thread. Returning true only means the job
                    // was posted.
                    new Handler(mainLooper).post(new FileDropTask(channelHost, method, arguments, ringWindow, runnable));
                }
                return delivered;
            case 9:
                // A collection that contains itself prints a placeholder instead of recursing into
                // itself.
                return obj == ((AbstractCollection) this.target) ? "(this Collection)" : String.valueOf(obj);
            case 10:
                ListenerHolder listenerHolder = (ListenerHolder) this.target;
                return listenerHolder.result;
            case 11:
                ((MutexImpl) this.target).unlock(null);
                return Unit.INSTANCE;
            case 12:
                FutureCompleter completer = (FutureCompleter) this.target;
                Throwable th = (Throwable) obj;
                // A null throwable completes the future with null, and a CancellationException
                // cancels it. Any other throwable fails the future.
                if (th != null) {
                    if (th instanceof CancellationException) {
                        completer.setCancelled();
                    } else {
                        completer.setException(th);
                    }
                } else {
                    completer.set(null);
                }
                return Unit.INSTANCE;
            case 13:
                ((PendingSession) this.target).pendingJob = null;
                return Unit.INSTANCE;
            case 14:
                ToneSupport toneSupport = (ToneSupport) this.target;
                GraphConfig config = (GraphConfig) obj;
                Intrinsics.checkNotNullParameter(config, "config");
                GraphFactory graphFactory = toneSupport.graphFactory;
                GraphHandle graphHandle;
                // The closed check and the creation share the factory lock, so no graph can be
                // created once the factory is closed.
                synchronized (graphFactory.lock) {
                    if (graphFactory.closed) {
                        throw new IllegalStateException("Check failed.");
                    }
                    Object counterRef = GraphId.counter;
                    AtomicCounter counter = GraphId.counter;
                    counter.getClass();
                    // The name uses the counter value after it is incremented, for example
                    // "CameraGraph-5".
                    String graphName = "CameraGraph-" + AtomicCounter.UPDATER.incrementAndGet(counter);
                    graphHandle = graphFactory.create(config, new GraphId(graphName));
                }
                return graphHandle;
            case 15:
                for (Cancellable cancellable : (List<Cancellable>) this.target) {
                    cancellable.cancel();
                }
                return Unit.INSTANCE;
            case 16:
                CompletableDeferred completable = (CompletableDeferred) this.target;
                completable.complete(Unit.INSTANCE);
                return Unit.INSTANCE;
            case 17:
                InBackgroundRef backgroundRef = (InBackgroundRef) this.target;
                ((BackgroundTask) backgroundRef).done.complete(Unit.INSTANCE);
                return Unit.INSTANCE;
            default:
                DragPermissionHelper helper = (DragPermissionHelper) this.target;
                ActiveCamera activeCamera = (ActiveCamera) obj;
                Intrinsics.checkNotNullParameter(activeCamera, "activeCamera");
                ReceiverCompat receiverCompat = helper.queue;
                ((Channel) receiverCompat.channel).offer(new ActiveCameraEvent(activeCamera));
                return Unit.INSTANCE;
        }
    }

    /**
     * Kind 11 releases the lock with a null owner when invoked.
     */
    public CallbackAdapter(MutexImpl lock, CancellableContinuation waiter) {
        this.kind = 11;
        this.target = lock;
    }

    /**
     * The callback registration of the camera library role that CameraProbeTask kind 8 calls;
     * no job runs through it (compile-only stand-in member).
     */
    public void handle(cameraaccess.Callback callback) {
    }
}
