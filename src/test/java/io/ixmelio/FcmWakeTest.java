/*
 * Robolectric tests driving the wake link between the app's Flutter channel, its messaging service
 * and the application's push start. launch starts MainActivity and puts a Dart-side handler on the
 * engine's messenger that records each call in toDart and answers from answers, while call sends
 * methods the other way and spins the main looper until the reply arrives. deliver and push hand
 * intents straight to IxmelioFcmService and wait for it to stop itself. awaitLog polls the ixmelio
 * log tag because some paths log from their own threads. setUp and tearDown save or reset the
 * static log level, hold budget and ring window cap that the tests change.
 */
package io.ixmelio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.util.Base64;

import app.media2.LogLevel;
import app.media2.ThroughputEstimator;
import app.media2.WakeNotifications;

import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import io.flutter.plugin.common.BinaryMessenger;

/** The FCM wake link (channel io.ixmelio/fcm_wake_link), IxmelioFcmService and the push start in IxmelioApplication. */
@RunWith(RobolectricTestRunner.class)
public final class FcmWakeTest {
    /**
     * A 69-byte hint in the URL-safe, unpadded Base64 form a push carries; the tests check only
     * its decoded length, and one test cuts a character to make it malformed.
     */
    private static final String HINT = Base64.encodeToString(new byte[69], Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);

    private final Context app = RuntimeEnvironment.getApplication();
    /** Calls the app made to Dart: method, then its arguments. */
    private final List<Object[]> toDart = Collections.synchronizedList(new ArrayList<>());
    /** What Dart answers per method; a method not listed gets notImplemented. */
    private final Map<String, Object> answers = new HashMap<>();
    /**
     * Null when no activity is running; tearDown checks this before tearing the activity down.
     */
    private ActivityController<MainActivity> controller;
    private BinaryMessenger messenger;
    private LogLevel logLevel;

    @Before
    public void setUp() {
        // The level is static and shared across tests, so its prior value is kept for tearDown to
        // restore.
        logLevel = WakeNotifications.logLevel;
        WakeNotifications.logLevel = LogLevel.VERBOSE;
        // A fresh estimator for each test keeps budget spent by one test's pushes from carrying
        // into the next.
        IxmelioFcmService.holdBudget = new ThroughputEstimator();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // Tests that already destroyed the activity set controller to null, so the activity is
            // never torn down twice.
            controller.pause().stop().destroy();
        }
        WakeNotifications.logLevel = logLevel;
        // The cap is reset to a fixed 10000 ms rather than to a saved value, undoing any
        // ringWindowCap call a test made.
        WakeNotifications.ringWindowCapMs = 10000L;
    }

    /** Launches MainActivity as StartTest does, with Dart answering from {@link #answers}. */
    private void launch() {
        controller = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).create();
        messenger = controller.get().getFlutterEngine().getDartExecutor();
        // The handler goes in after create, once the engine exists, and before start and resume,
        // so that any call the app makes to Dart is already recorded.
        messenger.setDartHandler("io.ixmelio/fcm_wake_link", (call, result) -> {
            toDart.add(new Object[] {call.method, call.arguments});
            if (answers.containsKey(call.method)) {
                result.success(answers.get(call.method));
            } else {
                result.notImplemented();
            }
        });
        controller.start().postCreate(null).resume().visible();
        // Idling runs the tasks posted during startup before the test proceeds.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Object call(String method, Object args) throws InterruptedException {
        Reply reply = new Reply();
        messenger.send("io.ixmelio/fcm_wake_link", method, args, reply);
        // The reply is delivered on the main looper, so it is idled between 5 ms sleeps; after
        // 2000 rounds the loop stops waiting and returns whatever reply.value then holds.
        for (int i = 0; !reply.done && i < 2000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        return reply.value;
    }

    /** Hands one intent to the messaging service and waits until it stops, running the main looper if told to. */
    private void deliver(String action, boolean runMain, String... extras) throws InterruptedException {
        Intent intent = new Intent(action).setClass(app, IxmelioFcmService.class);
        // extras come as key, value pairs, for example "token", "abc".
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        ServiceController<IxmelioFcmService> service = Robolectric.buildService(IxmelioFcmService.class, intent).create();
        // create alone does not invoke onStartCommand, so it is called directly with start id 1.
        service.get().onStartCommand(intent, 0, 1);
        // The loop waits up to 3000 rounds of 5 ms for the service to stop itself. With runMain
        // false the main looper is not idled meanwhile, so main-thread work such as Dart's reply
        // stays queued until the idle after the loop.
        for (int i = 0; !shadowOf(service.get()).isStoppedBySelf() && i < 3000; i++) {
            if (runMain) {
                shadowOf(Looper.getMainLooper()).idle();
            }
            Thread.sleep(5);
        }
        shadowOf(Looper.getMainLooper()).idle();
        service.destroy();
    }

    private void push(boolean runMain, String... data) throws InterruptedException {
        deliver("com.google.firebase.MESSAGING_EVENT", runMain, data);
    }

    /** Waits for a log line of the app that contains part (the closed paths log from their own threads). */
    private String awaitLog(String part) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            // All lines of the tag are rescanned each round, and the first match is returned whole
            // so a test can check how it ends.
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ixmelio")) {
                if (item.msg.contains(part)) {
                    return item.msg;
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        throw new AssertionError("no log line with: " + part + " in " + logs());
    }

    private List<String> logs() {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ixmelio")) {
            lines.add(item.msg);
        }
        return lines;
    }

    private int posted() {
        // Counts the notifications active right now, which is how tests see whether a closed path
        // posted anything.
        return app.getSystemService(NotificationManager.class).getActiveNotifications().length;
    }

    private SharedPreferences wakeLink() {
        // The preferences file holding fcm_enabled, which register sets and unregister clears.
        return app.getSharedPreferences("ixmelio_wake_link", Context.MODE_PRIVATE);
    }

    @Test
    public void registerHandsDartTheTokenAndUnregisterDropsIt() throws Exception {
        launch();
        assertEquals(true, call("available", null));
        // Before register nothing is enabled: reread and unregister touch nothing.
        assertEquals("notEnabled", call("reread", null));
        assertEquals(false, call("unregister", null));
        assertTrue(toDart.isEmpty());

        // register hands the token to Dart as onFcmToken, and reread then hands the same endpoint
        // again, which makes the two calls checked below.
        assertEquals("handedToPlatform", call("register", null));
        assertTrue(wakeLink().getBoolean("fcm_enabled", false));
        assertEquals("handedToPlatform", call("reread", null));
        assertEquals(2, toDart.size());
        assertEquals("onFcmToken", toDart.get(0)[0]);
        String token = (String) ((Map<?, ?>) toDart.get(0)[1]).get("endpoint");
        assertEquals(Collections.singletonMap("endpoint", token), toDart.get(1)[1]);

        // A positive cap is accepted and stored; 0 is refused and leaves 5000 in place.
        assertEquals(true, call("ringWindowCap", Collections.singletonMap("capMs", 5000)));
        assertEquals(false, call("ringWindowCap", Collections.singletonMap("capMs", 0)));
        assertEquals(5000L, WakeNotifications.ringWindowCapMs);

        assertEquals(true, call("unregister", null));
        assertFalse(wakeLink().getBoolean("fcm_enabled", false));
        // Unregistering turns off Firebase auto-init as well as clearing the flag.
        assertFalse(FirebaseMessaging.getInstance().isAutoInitEnabled());
        assertEquals("notEnabled", call("reread", null));
        // The token was deleted: registering again mints another.
        assertEquals("handedToPlatform", call("register", null));
        assertEquals(3, toDart.size());
        assertNotEquals(token, ((Map<?, ?>) toDart.get(2)[1]).get("endpoint"));
    }

    @Test
    public void aRotatedTokenIsHandedToDart() throws Exception {
        launch();
        // The token extra "abc" is relayed as onFcmToken with endpoint "abc" while the engine
        // runs.
        deliver("com.google.firebase.messaging.NEW_TOKEN", true, "token", "abc");
        assertEquals(1, toDart.size());
        assertEquals("onFcmToken", toDart.get(0)[0]);
        assertEquals(Collections.singletonMap("endpoint", "abc"), toDart.get(0)[1]);
    }

    @Test
    public void wakesGoToDartAndADeclineRunsTheClosedFallback() throws Exception {
        ClosedReadGate.INSTANCE.markOpened(app);
        launch();
        answers.put("onFcmWake", true);
        // v=1 and c=1 reach Dart as the body bytes {1, 1}. An original priority of high delivered
        // as normal is what the tally checked below counts as demoted.
        push(true, "v", "1", "c", "1", "h", HINT, "google.original_priority", "high", "google.delivered_priority", "normal");
        assertEquals("onFcmWake", toDart.get(0)[0]);
        Map<?, ?> args = (Map<?, ?>) toDart.get(0)[1];
        assertArrayEquals(new byte[] {1, 1}, (byte[]) args.get("body"));
        assertEquals(69, ((byte[]) args.get("hint")).length);
        // Dart answering true closes the window at its reply, so no notification is posted.
        awaitLog("delivery window closed at the Dart hop's reply");
        assertEquals(0, posted());
        // The push was counted as demoted in today's tally.
        assertEquals(1, app.getSharedPreferences("ixmelio_fcm_tally", 0).getInt("demoted", 0));

        // Dart answering false: a message is read closed, a realtime wake gets the closed-ring check.
        answers.put("onFcmWake", false);
        push(true, "v", "1", "c", "1", "h", HINT);
        assertTrue(awaitLog("fcm: wake declined by the running core; closed — ").endsWith("posted=true"));
        assertEquals(1, posted());
        push(true, "v", "1", "c", "2");
        assertTrue(logs().toString(), logs().stream().anyMatch(line -> line.endsWith("(cap 7500ms)")));
        assertTrue(awaitLog("fcm: wake declined by the running core; closed arm ").endsWith("notice=true"));
        // Each of the three pushes in this test made exactly one onFcmWake call.
        assertEquals(3, toDart.size());
    }

    @Test
    public void withoutTheEngineTheClosedPathsRunAtOnce() throws Exception {
        ClosedReadGate.INSTANCE.markOpened(app);
        launch();
        // The activity is destroyed first, so no engine runs; pushes are delivered without idling
        // the main looper, and the closed paths must finish on their own.
        controller.pause().stop().destroy();
        controller = null;
        push(false, "v", "1", "c", "2");
        assertTrue(awaitLog("fcm: wake closed arm ").endsWith("notice=true"));
        assertEquals(1, posted());
        // A deleted_messages event takes the message-wake closed path and posts a notification.
        deliver("com.google.firebase.MESSAGING_EVENT", false, "message_type", "deleted_messages");
        assertTrue(awaitLog("fcm: pending messages deleted; message wake closed — ").endsWith("posted=true"));
        assertTrue(toDart.isEmpty());
    }

    @Test
    public void malformedWakesAreRefusedOrLoseTheirHintAndABurstSpendsTheHold() throws Exception {
        launch();
        answers.put("onFcmWake", true);
        // A missing v and v=256 are both refused with the same log line, so neither reaches Dart.
        push(true, "c", "1");
        push(true, "v", "256", "c", "1");
        assertEquals(2, Collections.frequency(logs(), "fcm: wake refused — no `v` the waker would send"));
        // Dropping the hint's first character leaves it unusable; the wake still reaches Dart but
        // without a hint key.
        push(true, "v", "1", "c", "1", "h", HINT.substring(1));
        assertEquals(1, toDart.size());
        assertFalse(((Map<?, ?>) toDart.get(0)[1]).containsKey("hint"));

        // Four message wakes at one instant: the budget of 4000 ms shrinks the holds, then is spent.
        IxmelioFcmService.holdBudget = new ThroughputEstimator();
        for (int i = 0; i < 3; i++) {
            push(true, "v", "1", "c", "1");
        }
        // Not run on the main looper, so Dart cannot answer before the service gives up its hold.
        push(false, "v", "1", "c", "1");
        // Durations vary between runs, so " after Nms" is stripped before comparing.
        List<String> verdicts = new ArrayList<>();
        for (String line : logs()) {
            if (line.startsWith("fcm: delivery window ")) {
                verdicts.add(line.replaceAll(" after \\d+ms", ""));
            }
        }
        // Verdict 0 comes from the hintless wake and 1 to 4 from the burst: the second and third
        // burst wakes get caps of 2000 and 1000 ms, and the fourth finds the bucket spent.
        assertEquals(5, verdicts.size());
        assertEquals("fcm: delivery window closed at the Dart hop's reply (cap 2000ms)", verdicts.get(2));
        assertEquals("fcm: delivery window closed at the Dart hop's reply (cap 1000ms)", verdicts.get(3));
        assertTrue(verdicts.get(4), verdicts.get(4).startsWith("fcm: delivery window not held — the message hold bucket is spent"));
    }

    @Test
    public void processStartReinitialisesPushAndLogsTheTally() throws Exception {
        // This push, marked high priority, arrives before the application's start path reruns, so
        // the tally it logs has high=1.
        push(false, "v", "1", "c", "1", "google.priority", "high");
        wakeLink().edit().putBoolean("fcm_enabled", true).commit();
        ((IxmelioApplication) app).onCreate();
        // getInstance throws unless a default FirebaseApp exists, so this line checks that the
        // start path set one up.
        FirebaseApp.getInstance();
        assertTrue(awaitLog("fcm: delivery tally at process start (").endsWith("): high=1 demoted=0 normal=0 unknown=0"));
    }
}
