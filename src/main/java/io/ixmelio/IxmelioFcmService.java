/*
 * Receives FCM data pushes and deleted-message notices, turns each into a wake body, and either
 * posts it to the Flutter channel on the main looper or handles it locally when no channel is set.
 * onMessageReceived and onDeletedMessages both go through awaitDeliveryWindow. It calls
 * dispatchWake and then, off the main thread, waits on a one-count latch that the channel call's
 * acknowledgement releases, for at most a cap that depends on whether the wake is realtime. Token
 * rotations go to the same channel under "onFcmToken". The static volatile fields hold the caps,
 * clock, budget and wait step that every call shares.
 */
package io.ixmelio;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;


import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import app.media2.ChannelDispatchTask;
import app.media2.ClosedRing;
import app.media2.DeliveryMode;
import app.media2.RingWindow;
import app.media2.ElapsedRealtimeClock;
import app.media2.AccumulatorStep;
import app.media2.DeclinedWakeHandler;
import app.media2.CallbackAdapter;
import app.media2.TaskAdapter;
import app.media2.ThroughputEstimator;
import app.media2.CameraProbeTask;
import app.media2.NotificationHelper;
import app.media2.WakeNotifications;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import app.worker.ErrorLog;
import io.flutter.plugin.common.MethodChannel;

/**
 * The FCM leg of the wake: data-only pushes carrying {@code v}, {@code c} and
 * either {@code p} or {@code h}, handed to the running core through the same
 * dispatch as the other wake paths, plus FCM token rotation.
 */
public final class IxmelioFcmService extends FirebaseMessagingService {
    /** The wake data used when FCM reports that pending messages were deleted. */
    public static final Map<String, String> DELETED_MESSAGES_WAKE = new LinkedHashMap<>();
    /** How long a realtime wake may hold the delivery window. */
    public static volatile long DELAY_CAP_MS = 7500L;
    /** The most a non-realtime wake may hold the delivery window. */
    public static volatile long DELAY_FLOOR_MS = 2000L;
    /**
     * Shared by all non-realtime holds. awaitDeliveryWindow feeds it each wake's arrival time and
     * locks on the instance it reads, so a replacement assigned here applies to later wakes.
     */
    public static volatile ThroughputEstimator holdBudget = new ThroughputEstimator();
    /**
     * Every timestamp in this class comes from this clock, read as a Number and narrowed to a
     * long, so arrival and elapsed times share one time base with the millisecond caps.
     */
    public static volatile ElapsedRealtimeClock clock = ElapsedRealtimeClock.ELAPSED;
    /**
     * Called with the latch and the remaining milliseconds. A false result counts as a timeout
     * only if the latch has still not been counted down.
     */
    public static volatile AccumulatorStep waitGate = new AccumulatorStep(0);

    static {
        DELETED_MESSAGES_WAKE.put("v", "1");
        DELETED_MESSAGES_WAKE.put("c", "1");
    }

    @Override
    public final void onDeletedMessages() {
        // Pending messages were dropped by FCM: dispatch a plain message wake instead.
        awaitDeliveryWindow(DELETED_MESSAGES_WAKE, ((Number) clock.invoke()).longValue(), true, false);
    }

    @Override
    public final void onMessageReceived(RemoteMessage remoteMessage) {
        // Read before the priority grading, so the time spent grading already counts against the
        // hold.
        long receivedAt = ((Number) clock.invoke()).longValue();
        // A grading failure is only logged and does not stop the wake from being dispatched.
        try {
            WakeNotifications.gradeDeliveryPriority(getApplicationContext(), remoteMessage);
        } catch (Throwable error) {
            ErrorLog.logParts("fcm: the delivery priority went unrecorded (", error.getClass().getSimpleName(), ")", "ixmelio");
        }
        HashMap<String, String> snapshot = new HashMap<>(remoteMessage.getData());
        // graded is true only when FCM reports the message's original priority as normal.
        awaitDeliveryWindow(snapshot, receivedAt, false,
                remoteMessage.getOriginalPriority() == RemoteMessage.PRIORITY_NORMAL);
    }

    @Override
    public final void onNewToken(String token) {
        boolean handed = false;
        try {
            // An empty token is neither handed off nor treated as an error; it is logged with
            // handed=false.
            if (token.length() > 0) {
                MethodChannel channel = WakeNotifications.fcmWakeLinkChannel;
                if (channel != null) {
                    Map<String, Object> args = Collections.<String, Object>singletonMap("endpoint", token);
                    // Channel calls go through the main looper, so handed only means the call was
                    // posted, not that the Dart side received it.
                    new Handler(Looper.getMainLooper()).post(
                            new ChannelDispatchTask(channel, "onFcmToken", args, null, null, null, 0));
                    handed = true;
                }
            }
        } catch (Throwable error) {
            ErrorLog.logParts("fcm: the rotated address could not be handed off (", error.getClass().getSimpleName(), ")", "ixmelio");
        }
        WakeNotifications.logInfo("ixmelio", "fcm: token rotated handed=" + handed);
    }

    /** Dispatches one wake and then holds this handler until the Dart hop
     *  replies or the hold cap runs out, logging how the window closed. */
    public final void awaitDeliveryWindow(Map<String, String> data, long receivedAt, boolean deleted, boolean graded) {
        // One count: the acknowledgement built in dispatchWake releases it, and this method waits
        // on it.
        CountDownLatch latch = new CountDownLatch(1);
        WakeDispatch delivery;
        try {
            delivery = dispatchWake(data, latch, deleted, graded);
        } catch (Throwable error) {
            // A throwing dispatch is logged like any other outcome, and its null handed flag ends
            // the method before any wait.
            delivery = new WakeDispatch("threw (" + error.getClass().getSimpleName() + ")", null);
        }
        WakeNotifications.logInfo("ixmelio",
                "fcm: " + (deleted ? "pending messages deleted; message wake" : "wake") + " " + delivery.summary);
        Boolean cast = delivery.handed;
        // Only a hand-off to the channel sets handed; every refusal or closed path returns null,
        // so there is nothing to wait for.
        if (cast == null) {
            return;
        }
        boolean realtime = cast;
        String verdict;
        // The channel call was posted to the main looper, so waiting on that same thread would
        // keep the reply from running until the wait ended.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            verdict = "not held — called on the main thread";
        } else {
            long cap;
            if (realtime) {
                cap = DELAY_CAP_MS;
            } else {
                // Non-realtime holds are the smaller of the floor and what is left of a 4000 ms
                // budget after the estimator takes this arrival. For example, with the 2000 ms
                // floor and an estimate of 2500, available is 1500 and the cap is 1500. With an
                // estimate above 4000 the cap is 0.
                long floor = DELAY_FLOOR_MS;
                ThroughputEstimator budget = holdBudget;
                long available;
                synchronized (budget) {
                    budget.onSample(receivedAt);
                    available = (long) (4000L - budget.estimate);
                    if (available < 0L) {
                        available = 0L;
                    }
                }
                cap = Math.min(floor, available);
            }
            // Time already spent since the message arrived comes off the hold.
            long remaining = cap - (((Number) clock.invoke()).longValue() - receivedAt);
            boolean completed = true;
            try {
                // Gives javac a source for the InterruptedException the waiter may throw.
                if (false) {
                    throw (InterruptedException) null;
                }
                // With a 1500 ms cap and 300 ms already gone, remaining is 1200. When remaining is
                // not positive the gate is not called at all. In either case a latch already at
                // zero still counts as completed.
                if ((remaining <= 0L || !(Boolean) waitGate.invoke(latch, remaining)) && latch.getCount() != 0L) {
                    completed = false;
                }
                long held = WakeNotifications.elapsedSinceLatency(receivedAt, realtime);
                if (completed) {
                    verdict = "closed at the Dart hop's reply after " + held + "ms (cap " + cap + "ms)";
                } else if (cap <= 0L) {
                    verdict = "not held — the message hold bucket is spent (" + held + "ms)";
                } else {
                    verdict = "closed at its cap after " + held + "ms — the Dart hop had not replied (cap " + cap + "ms)";
                }
            } catch (InterruptedException error) {
                // Throwing InterruptedException clears the thread's interrupt flag, so it is set
                // again for code further up the stack.
                Thread.currentThread().interrupt();
                verdict = "closed after " + WakeNotifications.elapsedSinceLatency(receivedAt, realtime)
                        + "ms — the wait was interrupted before the Dart hop replied";
            }
        }
        WakeNotifications.logInfo("ixmelio", "fcm: delivery window " + verdict);
    }

    /** Hands one FCM data message to the running core, or handles it closed
     *  when no core is running. The latch is counted down when the Dart hop replies. */
    public final WakeDispatch dispatchWake(Map<String, String> data, CountDownLatch latch, boolean deleted, boolean graded) {
        // body is [v] or [v, c]; without a parsable v the message is refused before any task,
        // window or channel call is made.
        Byte version = WakeNotifications.parseByte(data.get("v"));
        byte[] body;
        if (version != null) {
            Byte classByte = WakeNotifications.parseByte(data.get("c"));
            if (classByte != null) {
                body = new byte[]{version, classByte};
            } else {
                body = new byte[]{version};
            }
        } else {
            body = null;
        }
        if (body == null) {
            return new WakeDispatch("refused — no `v` the waker would send", null);
        }
        // The wake kind comes from the body bytes alone, so the p and h fields never change which
        // branch runs.
        DeliveryMode kind = NotificationHelper.INSTANCE.parseWakeKind(body);
        boolean realtime = kind == DeliveryMode.Realtime;
        Context context = getApplicationContext();

        // A version-2 wake may carry `p`: 80 URL-safe base64 characters decoding
        // to 60 bytes, which ride behind the version and class bytes.
        byte[] wrapped = null;
        // v is parsed again and compared unsigned, so only a version byte of 2 can carry a wrapped
        // payload.
        Byte wrapVersion = WakeNotifications.parseByte(data.get("v"));
        if (wrapVersion != null && (wrapVersion & 0xff) == 2) {
            Byte wrapClass = WakeNotifications.parseByte(data.get("c"));
            if (wrapClass != null) {
                String payload = data.get("p");
                if (payload != null) {
                    byte[] sealed = null;
                    // 80 base64 characters carry 480 bits, exactly 60 bytes, so the length check
                    // and the decoded-length check agree. Any other length or character leaves
                    // wrapped null.
                    if (payload.length() == 80) {
                        boolean urlSafe = true;
                        int length = payload.length();
                        for (int i = 0; i < length; i++) {
                            char ch = payload.charAt(i);
                            if ((ch < 'A' || ch > 'Z') && (ch < 'a' || ch > 'z')
                                    && (ch < '0' || ch > '9') && ch != '-' && ch != '_') {
                                urlSafe = false;
                                break;
                            }
                        }
                        if (urlSafe) {
                            try {
                                byte[] decoded = Base64.decode(payload, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
                                if (decoded.length == 60) {
                                    sealed = decoded;
                                }
                            } catch (IllegalArgumentException error) {
                                // not valid base64: the wake carries no key
                            }
                        }
                    }
                    if (sealed != null) {
                        byte[] header = new byte[]{wrapVersion, wrapClass};
                        // wrapped is 62 bytes: the two header bytes followed by the 60 decoded
                        // ones.
                        wrapped = Arrays.copyOf(header, header.length + sealed.length);
                        System.arraycopy(sealed, 0, wrapped, header.length, sealed.length);
                    }
                }
            }
        }

        HashMap<String, String> snapshot = new HashMap<>(data);
        Object wakeTask;
        // Realtime wakes carry the wrapped payload, which may be null. Message wakes carry a copy
        // of the data with the deleted and graded flags. Any other kind gets no task.
        switch (kind) {
            case Realtime:
                wakeTask = new CallbackAdapter(3, context, wrapped);
                break;
            case Message:
                wakeTask = new DeclinedWakeHandler(context, snapshot, deleted, graded);
                break;
            default:
                wakeTask = null;
                break;
        }
        ClosedReader reader = ClosedReader.INSTANCE;
        // h becomes an extra channel argument only when the reader returns bytes for it; otherwise
        // body is sent alone.
        byte[] hint = reader.hintBytes(data.get("h"));
        // Names the latch's countDown method; it rides with the channel call as the
        // acknowledgement that awaitDeliveryWindow waits for.
        TaskAdapter acknowledge = new TaskAdapter(0, latch, CountDownLatch.class, "countDown", "countDown()V", 0, 0, 2);
        MethodChannel channel = WakeNotifications.fcmWakeLinkChannel;
        // With no channel set there is no running core. Realtime wakes run the closed ring check,
        // message wakes are presented by the closed reader, and all of them return a null handed
        // flag, so no hold follows.
        if (channel == null) {
            if (realtime) {
                return new WakeDispatch("closed arm " + ClosedRing.runClosedCheck(context, wrapped), null);
            }
            if (kind != DeliveryMode.Message) {
                return new WakeDispatch("no running core", null);
            }
            return new WakeDispatch("closed — " + reader.present(context, snapshot, deleted, graded), null);
        }
        Context coreContext = WakeNotifications.coreContext;
        RingWindow window;
        // The ring window needs the core's context; without it the call is posted with a null
        // window.
        if (coreContext != null) {
            window = WakeNotifications.acquireRingWindow(coreContext, body, wakeTask != null);
        } else {
            window = null;
        }
        // No bridge is built when the kind produced no task.
        CameraProbeTask bridge = wakeTask != null ? new CameraProbeTask(1, wakeTask, window) : null;
        Map<String, Object> args;
        if (hint == null) {
            args = Collections.<String, Object>singletonMap("body", body);
        } else {
            // Insertion order keeps body ahead of hint in the arguments.
            args = new LinkedHashMap<>();
            args.put("body", body);
            args.put("hint", hint);
        }
        new Handler(Looper.getMainLooper()).post(
                new ChannelDispatchTask(channel, "onFcmWake", args, window, bridge, acknowledge, 0));
        // The Boolean tells awaitDeliveryWindow which cap to use: DELAY_CAP_MS for realtime, the
        // budgeted floor otherwise.
        return new WakeDispatch("handed off", Boolean.valueOf(realtime));
    }
}
