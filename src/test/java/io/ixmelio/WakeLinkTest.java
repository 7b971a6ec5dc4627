/*
 * Drives the UnifiedPush wake link end to end under Robolectric: the wake_link method calls Dart
 * makes, the connector broadcasts that WakeReceiver turns into Dart calls and distributor acks,
 * and WakeRaiseService's bind-start-stop cycle. launch starts MainActivity with recording fake
 * Dart handlers, then clears what start-up produced. call, connector, toDistributor and notices
 * are the probes the tests read. WakeRaiseService keeps static state, which the @After hook resets
 * after each test.
 */
package io.ixmelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.service.notification.StatusBarNotification;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import io.flutter.plugin.common.BinaryMessenger;

/** The UnifiedPush wake link: the wake_link verbs, the connector broadcasts and the raise service. */
@RunWith(RobolectricTestRunner.class)
public final class WakeLinkTest {
    /**
     * toDistributor keeps only broadcasts addressed to this package, so other broadcasts the app
     * sends are not counted.
     */
    private static final String DISTRIBUTOR = "org.example.distributor";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A synchronized list, since the connector waits read its size while the broadcast work, which
     * runs on an executor, leads to entries being added.
     */
    private final List<String> toDart = Collections.synchronizedList(new ArrayList<>());
    private ActivityController<MainActivity> controller;
    /**
     * The value every fake Dart handler replies with; false plays Dart declining a wake.
     */
    private Object dartAnswer = true;

    /** Launches MainActivity as StartTest does; Dart answers dartAnswer on every channel. */
    private BinaryMessenger launch() {
        controller = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).create();
        BinaryMessenger messenger = controller.get().getFlutterEngine().getDartExecutor();
        for (String name : AppDriver.CHANNELS) {
            String channel = "io.ixmelio/" + name;
            messenger.setDartHandler(channel, (call, result) -> {
                toDart.add(channel + " " + call.method + " " + AppDriver.json(call.arguments));
                result.success(dartAnswer);
            });
        }
        controller.start().postCreate(null).resume().visible();
        shadowOf(Looper.getMainLooper()).idle();
        // Drops the calls made during start-up, so each test sees only the calls its own steps
        // cause.
        toDart.clear();
        // Each getNextStartedService call takes one intent off Robolectric's queue, so the loop
        // ends once the queue is empty.
        while (shadowOf(app).getNextStartedService() != null) {
            // Only the services started from here on are looked at.
        }
        return messenger;
    }

    /**
     * Unlike StartTest's helper, this returns the raw value: the result on success, "error
     * <code>", "notImplemented", or Reply's initial "none" on timeout.
     */
    private static Object call(BinaryMessenger messenger, String method, Object args) throws InterruptedException {
        Reply reply = new Reply();
        messenger.send("io.ixmelio/wake_link", method, args, reply);
        for (int i = 0; !reply.done && i < 2000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        return reply.value;
    }

    /** Sends a connector broadcast to WakeReceiver, then waits until done holds: its work runs on an executor. */
    private void connector(String action, Intent extras, BooleanSupplier done) throws InterruptedException {
        // new Intent(extras) copies the given extras; the explicit component sends the broadcast
        // to WakeReceiver alone.
        app.sendBroadcast(new Intent(extras).setAction("org.unifiedpush.android.connector." + action)
                .setComponent(new ComponentName(app, WakeReceiver.class)));
        // Waits at most 400 rounds of 5 ms, about 2 s, without failing; the assertions that follow
        // catch a condition that never came true.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        // A last idle runs any main-thread work posted just as done became true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<Intent> toDistributor() {
        List<Intent> sent = new ArrayList<>();
        // getBroadcastIntents holds every broadcast sent so far in the test, so the count grows
        // across steps.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (DISTRIBUTOR.equals(intent.getPackage())) {
                sent.add(intent);
            }
        }
        return sent;
    }

    private List<String> notices() {
        List<String> tags = new ArrayList<>();
        for (StatusBarNotification posted : app.getSystemService(NotificationManager.class).getActiveNotifications()) {
            tags.add(posted.getTag());
        }
        return tags;
    }

    @After
    public void end() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // These statics outlive the test instance; without the reset, a token time set in one test
        // could make a bind in the next one start the service.
        WakeRaiseService.bound = false;
        WakeRaiseService.licensed = false;
        WakeRaiseService.tokenTime = null;
    }

    @Test
    public void linksAndRegistersWithAnInstalledDistributor() throws Exception {
        AppDriver.installDistributor(app, DISTRIBUTOR, "Example Push");
        BinaryMessenger messenger = launch();
        assertEquals(Collections.singletonList(Map.of("package", DISTRIBUTOR, "label", "Example Push")),
                call(messenger, "distributors", null));
        // link must come first: in the next test, register is refused while nothing is linked.
        assertEquals(true, call(messenger, "link", Map.of("package", DISTRIBUTOR)));
        assertEquals(DISTRIBUTOR, call(messenger, "linked", null));
        assertEquals(true, call(messenger, "register", Map.of("token", "t1", "vapid", "BKey")));
        assertEquals(true, call(messenger, "unregister", Map.of("token", "t1")));
        List<Intent> sent = toDistributor();
        // register and unregister send one broadcast each, in that order; the link, linked and
        // distributors calls send none to the distributor.
        assertEquals(2, sent.size());
        assertEquals("org.unifiedpush.android.distributor.REGISTER", sent.get(0).getAction());
        assertEquals("t1", sent.get(0).getStringExtra("token"));
        assertEquals("BKey", sent.get(0).getStringExtra("vapid"));
        assertEquals("org.unifiedpush.android.distributor.UNREGISTER", sent.get(1).getAction());
        // notifyLine posts a notice tagged "ixmelio.wake.notice", and clearNotices removes it.
        assertEquals(true, call(messenger, "notifyLine", Map.of("line", List.of("show"), "conversation", "c1")));
        assertEquals(Collections.singletonList("ixmelio.wake.notice"), notices());
        assertEquals(true, call(messenger, "clearNotices", null));
        assertTrue(notices().isEmpty());
        assertEquals(true, call(messenger, "unlink", null));
        assertNull(call(messenger, "linked", null));
    }

    @Test
    public void refusesAnUnknownOrGoneDistributorAndAnOversizedToken() throws Exception {
        BinaryMessenger messenger = launch();
        // Linking to a package that is not installed is refused, and so is register while nothing
        // is linked.
        assertEquals(false, call(messenger, "link", Map.of("package", DISTRIBUTOR)));
        assertEquals(false, call(messenger, "register", Map.of("token", "t1")));
        // A null label is enough for linking to succeed.
        AppDriver.installDistributor(app, DISTRIBUTOR, null);
        assertEquals(true, call(messenger, "link", Map.of("package", DISTRIBUTOR)));
        char[] big = new char[101];
        Arrays.fill(big, 'a');
        // A 101-character token is refused, and neither refusal sends anything to the distributor.
        assertEquals(false, call(messenger, "register", Map.of("token", new String(big))));
        assertTrue(toDistributor().isEmpty());
        // Removing both the package and its receiver after linking makes register fail, though the
        // link was accepted earlier.
        shadowOf(app.getPackageManager()).removePackage(DISTRIBUTOR);
        shadowOf(app.getPackageManager()).removeReceiver(new ComponentName(DISTRIBUTOR, DISTRIBUTOR + ".Distributor"));
        assertEquals(false, call(messenger, "register", Map.of("token", "t1")));
    }

    @Test
    public void connectorBroadcastsReachDartAndAreAcked() throws Exception {
        AppDriver.installDistributor(app, DISTRIBUTOR, "Example Push");
        BinaryMessenger messenger = launch();
        assertEquals(true, call(messenger, "link", Map.of("package", DISTRIBUTOR)));
        // Each wait ends when toDart has grown by one, so the five Dart calls arrive in send
        // order; the bytes {1,1} reach Dart as the list [1,1].
        connector("MESSAGE", new Intent().putExtra("token", "t1").putExtra("id", "m1")
                .putExtra("bytesMessage", new byte[] {1, 1}), () -> toDart.size() == 1);
        connector("NEW_ENDPOINT", new Intent().putExtra("token", "t1").putExtra("id", "e1")
                .putExtra("endpoint", "https://push.example/e1"), () -> toDart.size() == 2);
        connector("REGISTRATION_FAILED", new Intent().putExtra("token", "t1").putExtra("reason", "NETWORK"),
                () -> toDart.size() == 3);
        connector("UNREGISTERED", new Intent().putExtra("token", "t1"), () -> toDart.size() == 4);
        connector("TEMP_UNAVAILABLE", new Intent().putExtra("token", "t1"), () -> toDart.size() == 5);
        assertEquals(Arrays.asList(
                "io.ixmelio/wake_link onWake {\"token\":\"t1\",\"body\":[1,1],\"id\":\"m1\"}",
                "io.ixmelio/wake_link onEndpoint {\"token\":\"t1\",\"endpoint\":\"https://push.example/e1\",\"id\":\"e1\"}",
                "io.ixmelio/wake_link onRegistrationFailed {\"token\":\"t1\",\"reason\":\"NETWORK\"}",
                "io.ixmelio/wake_link onUnregistered {\"token\":\"t1\"}",
                "io.ixmelio/wake_link onTempUnavailable {\"token\":\"t1\"}"), toDart);
        List<Intent> acks = toDistributor();
        // Only MESSAGE and NEW_ENDPOINT are acknowledged, with their ids m1 and e1; the other
        // three actions send nothing back.
        assertEquals(2, acks.size());
        assertEquals("org.unifiedpush.android.distributor.MESSAGE_ACK", acks.get(0).getAction());
        assertEquals("m1", acks.get(0).getStringExtra("id"));
        assertEquals("e1", acks.get(1).getStringExtra("id"));
    }

    @Test
    public void anOversizedMessageIsAckedButNotHandedAndADeclinedRealtimeWakeTakesTheClosedCheck() throws Exception {
        AppDriver.installDistributor(app, DISTRIBUTOR, "Example Push");
        ClosedReadGate.INSTANCE.markOpened(app);
        // Every Dart handler now answers false, so Dart declines the wake.
        dartAnswer = false;
        BinaryMessenger messenger = launch();
        assertEquals(true, call(messenger, "link", Map.of("package", DISTRIBUTOR)));
        // A 4097-byte body is acknowledged but never reaches Dart, so the wait is on the ack,
        // since toDart stays empty.
        connector("MESSAGE", new Intent().putExtra("token", "t1").putExtra("id", "m1")
                .putExtra("bytesMessage", new byte[4097]), () -> toDistributor().size() == 1);
        assertEquals(1, toDistributor().size());
        connector("MESSAGE", new Intent().putExtra("token", "t1").putExtra("id", "m2")
                .putExtra("bytesMessage", new byte[] {1, 2}), () -> !notices().isEmpty());
        assertEquals(Collections.singletonList("io.ixmelio/wake_link onWake {\"token\":\"t1\",\"body\":[1,2],\"id\":\"m2\"}"), toDart);
        assertEquals(Collections.singletonList("ixmelio.wake.notice"), notices());
        // Clears the notice and destroys the activity, so the third message meets no engine.
        app.getSystemService(NotificationManager.class).cancelAll();
        controller.pause().stop().destroy();
        controller = null;
        // With no engine the closed check runs at once.
        connector("MESSAGE", new Intent().putExtra("token", "t1").putExtra("id", "m3")
                .putExtra("bytesMessage", new byte[] {1, 2}), () -> !notices().isEmpty());
        assertEquals(Collections.singletonList("ixmelio.wake.notice"), notices());
    }

    @Test
    public void aBindWithinFiveSecondsOfATokenRaisesForEightSeconds() throws Exception {
        BinaryMessenger messenger = launch();
        // raise answers false here, yet it is the only step this test has and the next one lacks,
        // and only here does the later bind start the service.
        assertEquals(false, call(messenger, "raise", null));
        // bind() alone leads to a start request for WakeRaiseService; startCommand then plays the
        // system delivering it.
        ServiceController<WakeRaiseService> service = Robolectric.buildService(WakeRaiseService.class).create().bind();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(WakeRaiseService.class.getName(), started.getComponent().getClassName());
        service.startCommand(0, 1);
        Notification raised = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals("ixmelio.wake.raise", raised.getChannelId());
        assertFalse(shadowOf(service.get()).isStoppedBySelf());
        // Advancing the looper clock by 8000 ms runs the delayed stop, so the service leaves the
        // foreground and stops itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(8000));
        assertTrue(shadowOf(service.get()).isForegroundStopped());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void aBindWithoutATokenStartsNothingAndAnUnlicensedStartLeavesTheForeground() throws Exception {
        launch();
        ServiceController<WakeRaiseService> service = Robolectric.buildService(WakeRaiseService.class).create().bind();
        // Without the raise call, binding starts no service.
        assertNull(shadowOf(app).getNextStartedService());
        service.startCommand(0, 1);
        // A direct start still goes into the foreground under this id, then leaves it at once,
        // posts no notice and stops itself.
        assertEquals(4163, shadowOf(service.get()).getLastForegroundNotificationId());
        assertTrue(shadowOf(service.get()).isForegroundStopped());
        assertTrue(notices().isEmpty());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }
}
