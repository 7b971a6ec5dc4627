/*
 * Robolectric tests that drive the io.ixmelio/call_ring method channel from both ends. launch()
 * builds MainActivity, puts a fake Dart handler on its engine that records each native-to-Dart
 * call in toDart, and brings the activity to visible. call() then sends Dart-to-native methods and
 * pumps the main looper until the reply lands. The tests cover ring notifications,
 * CallRingEntryActivity taps, CallRingActionReceiver actions and CallForegroundService, and check
 * the static fields on RingGrantStore and WakeNotifications that these share.
 */
package io.ixmelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;

import android.os.SystemClock;

import app.media2.OwedAnswer;
import app.media2.RingGrantStore;
import app.media2.WakeNotifications;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPowerManager;
import io.flutter.plugin.common.BinaryMessenger;

/** The call ring channel, its entry activity and action receiver, and the call service. */
@RunWith(RobolectricTestRunner.class)
public final class CallRingTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager nm = app.getSystemService(NotificationManager.class);
    /**
     * Each entry is the method name, a space and the arguments as JSON, so tests compare whole
     * lines such as "onRingDecline {...}".
     */
    private final List<String> toDart = new ArrayList<>();
    /** What Dart answers per method; a method not listed answers true. */
    private final Map<String, Object> dartReplies = new HashMap<>();
    private ActivityController<MainActivity> controller;
    private BinaryMessenger messenger;

    private void launch() {
        controller = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).create();
        messenger = controller.get().getFlutterEngine().getDartExecutor();
        // The handler is set before start and resume, so a call the native side makes while the
        // activity comes up is still recorded.
        messenger.setDartHandler("io.ixmelio/call_ring", (call, result) -> {
            toDart.add(call.method + " " + AppDriver.json(call.arguments));
            // Only the key is checked, not its value: a listed method answers notImplemented even
            // when mapped to null. The hang-up test relies on this to make Dart refuse.
            if (dartReplies.containsKey(call.method)) {
                result.notImplemented();
            } else {
                result.success(true);
            }
        });
        // The closing idle() runs the work the lifecycle posted to the paused main looper before a
        // test goes on.
        controller.start().postCreate(null).resume().visible();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The reply is delivered through the main looper, so the loop idles it and sleeps 5 ms per
     * round. It stops at 2000 rounds, about 10 s, and then returns whatever the reply holds.
     */
    private Object call(String method, Object args) throws InterruptedException {
        Reply reply = new Reply();
        messenger.send("io.ixmelio/call_ring", method, args, reply);
        for (int i = 0; !reply.done && i < 2000; i++) {
            idle();
            Thread.sleep(5);
        }
        return reply.value;
    }

    private static Map<String, Object> ring(String callId, String shape) {
        Map<String, Object> args = new HashMap<>();
        args.put("callId", callId);
        args.put("shape", shape);
        return args;
    }

    /**
     * Matches on both tag and id, because the closed ring uses the same id 4162 under the tag
     * "ixmelio.call.ring.closed". Returns null when no live ring stands.
     */
    private Notification ringNotification() {
        for (android.service.notification.StatusBarNotification posted : nm.getActiveNotifications()) {
            if ("ixmelio.call.ring".equals(posted.getTag()) && posted.getId() == 4162) {
                return posted.getNotification();
            }
        }
        return null;
    }

    private Intent entryIntent(String extra, String callId) {
        // The boolean extra picks the entry route, answer or present in these tests. The id extra
        // names the ring the tap is meant for.
        return new Intent(app, CallRingEntryActivity.class).putExtra(extra, true).putExtra("io.ixmelio.call.ring.id", callId);
    }

    /**
     * Clears the static grant, request and live-call fields the tests set, so each test starts
     * with no ring standing.
     */
    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        RingGrantStore.pendingGrant = null;
        RingGrantStore.pendingRequest = null;
        WakeNotifications.liveCallId = null;
        WakeNotifications.liveSinceMs = null;
    }

    @Test
    public void presentPostsTheRingAndScreenOffSilencesIt() throws Exception {
        launch();
        // A blank call id is refused with "failed" and nothing is posted.
        assertEquals("failed", call("present", ring(" ", "audio")));
        assertNull(ringNotification());

        assertEquals("presentedNoFullScreen", call("present", ring("c1", "audio")));
        Notification ring = ringNotification();
        assertNotNull(ring);
        assertEquals(CallRingEntryActivity.class.getName(),
                shadowOf(ring.fullScreenIntent).getSavedIntent().getComponent().getClassName());
        // The live ring is posted insistent, so its sound repeats until it is dealt with.
        assertTrue((ring.flags & Notification.FLAG_INSISTENT) != 0);
        Intent decline = shadowOf(ring.actions[0].actionIntent).getSavedIntent();
        assertEquals("io.ixmelio.call.ring.DECLINE", decline.getAction());
        assertEquals("c1", decline.getStringExtra("io.ixmelio.call.ring.id"));
        assertEquals("audio", decline.getStringExtra("io.ixmelio.call.ring.shape"));
        assertEquals("c1", RingGrantStore.pendingGrant.callId);
        assertNull(RingGrantStore.pendingRequest);

        // Screen-off re-posts the same ring quietly for the time it has left.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        Notification silenced = ringNotification();
        assertEquals(0, silenced.flags & Notification.FLAG_INSISTENT);
        assertEquals("ixmelio.call.ring.silenced", silenced.getGroup());

        // With notifications disabled nothing is posted and no ring stands.
        assertEquals(Boolean.TRUE, call("cancel", null));
        shadowOf(nm).setNotificationsEnabled(false);
        assertEquals("noRingChannel", call("present", ring("c2", "audio")));
        assertNull(ringNotification());
        assertNull(RingGrantStore.pendingGrant);
    }

    @Test
    public void anOwedAnswerIsHandedOutOnceAndTheMissedCallComesAndGoes() throws Exception {
        launch();
        // The owed answer was made 15 000 ms before the clock Robolectric holds still, so the
        // claim reports 60 000 − 15 000 = 45 000 ms left.
        WakeNotifications.owedAnswer = new OwedAnswer(SystemClock.elapsedRealtime() - 15_000L, new byte[8]);
        Map<?, ?> owed = (Map<?, ?>) call("claimOwedAnswer", null);
        assertEquals(45_000L, owed.get("remainingMs"));
        assertEquals(8, ((byte[]) owed.get("partition")).length);
        // A claim hands the answer out and clears it, so a second claim gets null.
        assertNull(call("claimOwedAnswer", null));
        // A 60 000 ms old answer has no time left and gives null too.
        WakeNotifications.owedAnswer = new OwedAnswer(SystemClock.elapsedRealtime() - 60_000L, new byte[8]);
        assertNull(call("claimOwedAnswer", null));

        assertEquals(Boolean.TRUE, call("missedCall", null));
        assertNotNull(shadowOf(nm).getNotification("ixmelio.call.missed", 4165));
        assertEquals(Boolean.TRUE, call("clearMissedCall", null));
        assertNull(shadowOf(nm).getNotification("ixmelio.call.missed", 4165));
    }

    @Test
    public void anAnswerTapReachesDartOnceWhileTheRingStands() throws Exception {
        launch();
        call("present", ring("c1", "video"));
        // Building the entry activity is the user's answer tap. It forwards to MainActivity and
        // stages a pending request.
        Robolectric.buildActivity(CallRingEntryActivity.class, entryIntent("io.ixmelio.call.ring.answer", "c1")).create();
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertNotNull(RingGrantStore.pendingRequest);
        // Handing the forwarded intent to the running activity is what makes it call onRingAnswer
        // on Dart and take the ring down.
        controller.newIntent(new Intent(main));
        idle();
        assertEquals(List.of("onRingAnswer {\"callId\":\"c1\",\"shape\":\"video\"}"), toDart);
        assertNull(ringNotification());

        // The same token a second time stages nothing.
        controller.newIntent(new Intent(main));
        idle();
        assertEquals(1, toDart.size());

        // A ring older than 30 s stages no grant.
        call("present", ring("c2", "video"));
        // idleFor moves the clock 31 s forward, past the 30 s limit on a ring.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        Robolectric.buildActivity(CallRingEntryActivity.class, entryIntent("io.ixmelio.call.ring.present", "c2")).create();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(RingGrantStore.pendingRequest);

        // Without the engine the tap opens the closed-ring screen as a stale live ring.
        controller.pause().stop().destroy();
        controller = null;
        Robolectric.buildActivity(CallRingEntryActivity.class, entryIntent("io.ixmelio.call.ring.answer", "c2")).create();
        Intent closed = shadowOf(app).getNextStartedActivity();
        assertEquals(ClosedRingActivity.class.getName(), closed.getComponent().getClassName());
        assertTrue(closed.getBooleanExtra("io.ixmelio.call.ring.closed.staleLive", false));
        assertTrue(closed.getBooleanExtra("io.ixmelio.call.ring.closed.answer", false));
    }

    @Test
    public void declineAndHangUpGoToDartAndARefusedHangUpStopsTheService() throws Exception {
        launch();
        call("present", ring("c1", "audio"));
        // Calls onReceive directly instead of broadcasting, so the receiver's work runs inside
        // this test thread.
        new CallRingActionReceiver().onReceive(app, new Intent("io.ixmelio.call.ring.DECLINE")
                .putExtra("io.ixmelio.call.ring.id", "c1").putExtra("io.ixmelio.call.ring.shape", "audio"));
        idle();
        assertNull(ringNotification());
        assertNull(RingGrantStore.pendingGrant);
        assertEquals(List.of("onRingDecline {\"callId\":\"c1\",\"shape\":\"audio\"}"), toDart);

        Intent hangUp = new Intent("io.ixmelio.call.ongoing.HANG_UP");
        new CallRingActionReceiver().onReceive(app, hangUp);
        idle();
        assertEquals("onOngoingHangUp null", toDart.get(1));
        // Dart answered true to the hang-up, so the service is left running.
        assertNull(shadowOf(app).getNextStoppedService());

        // From here onOngoingHangUp answers notImplemented, and the receiver stops the service
        // itself.
        dartReplies.put("onOngoingHangUp", null);
        new CallRingActionReceiver().onReceive(app, hangUp);
        idle();
        assertEquals(CallForegroundService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        // With the engine gone the receiver stops the service without a Dart call, so toDart keeps
        // 3 entries.
        controller.pause().stop().destroy();
        controller = null;
        new CallRingActionReceiver().onReceive(app, hangUp);
        assertEquals(CallForegroundService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(3, toDart.size());
    }

    @Test
    public void aPlacedCallRunsTheCallServiceUntilItEnds() throws Exception {
        launch();
        assertEquals(Boolean.TRUE, call("placed", null));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(CallForegroundService.class.getName(), started.getComponent().getClassName());
        ServiceController<CallForegroundService> service =
                Robolectric.buildService(CallForegroundService.class, started).create().startCommand(0, 1);
        CallForegroundService running = service.get();
        assertEquals(running, CallForegroundService.instance);
        assertEquals(4160, shadowOf(running).getLastForegroundNotificationId());
        Notification ongoing = shadowOf(running).getLastForegroundNotification();
        assertEquals("io.ixmelio.call.ongoing.HANG_UP",
                shadowOf(ongoing.actions[0].actionIntent).getSavedIntent().getAction());
        // The call has no audio yet, so the notification shows no chronometer.
        assertFalse(ongoing.extras.getBoolean(Notification.EXTRA_SHOW_CHRONOMETER));
        PowerManager.WakeLock cpu = ShadowPowerManager.getLatestWakeLock();
        assertTrue(cpu.isHeld());

        // First audio bases the chronometer; a second report for the call is refused.
        Map<String, Object> live = new HashMap<>();
        live.put("callId", "c1");
        live.put("atMs", 1_000_000L);
        assertEquals(Boolean.TRUE, call("mediaLive", live));
        // Same callId again: refused with false, and the chronometer base stays put.
        assertEquals(Boolean.FALSE, call("mediaLive", live));
        // Looked up with a null tag, as the service posts its foreground notification under id
        // 4160 with no tag.
        Notification reposted = shadowOf(nm).getNotification(null, 4160);
        // The notification's when is set to the reported atMs, which bases the chronometer.
        assertEquals(1_000_000L, reposted.when);
        assertTrue(reposted.extras.getBoolean(Notification.EXTRA_SHOW_CHRONOMETER));

        assertEquals(Boolean.TRUE, call("end", null));
        assertEquals(CallForegroundService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertNull(WakeNotifications.liveCallId);

        // A swiped task stops the service, which drops its wake lock.
        running.onTaskRemoved(null);
        assertTrue(shadowOf(running).isStoppedBySelf());
        // Only destroy releases the wake lock and clears the static instance; stopping by itself
        // does not.
        service.destroy();
        assertFalse(cpu.isHeld());
        assertNull(CallForegroundService.instance);
    }
}
