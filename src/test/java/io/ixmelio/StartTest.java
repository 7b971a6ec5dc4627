/*
 * Checks that the launched MainActivity answers a known method on every channel in
 * AppDriver.CHANNELS, emits connectivity events, and ties its engine cache entry and the static
 * channels in WakeNotifications and InstallStatusNotifier to the engine's life. It also checks
 * that a cold start carrying ring-grant and notice-tap extras hands both on to Dart. launch builds
 * the activity, puts recording fake Dart handlers in place and drives the lifecycle. call plays
 * Dart sending a method call and pumps the main looper until the Reply arrives. The @After hook
 * destroys any activity a test left running.
 */
package io.ixmelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import app.media2.GrantKind;
import app.media2.InstallStatusNotifier;
import app.media2.NotificationHelper;
import app.media2.RingGrant;
import app.media2.RingGrantStore;
import app.media2.Standing;
import app.media2.WakeNotifications;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Pair;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.embedding.engine.FlutterEngine;

@RunWith(RobolectricTestRunner.class)
public final class StartTest {
    /**
     * Each entry is "channel method json-args", kept in call order; the cold-start assertions
     * match these exact strings.
     */
    private final List<String> toDart = new ArrayList<>();
    private ActivityController<MainActivity> controller;

    /** Launches MainActivity with Dart answering true on every channel, as AppDriver does. */
    private BinaryMessenger launch(Intent intent) {
        // The fake handlers go in after create() but before start(), so every call the activity
        // sends to Dart from start() onward is recorded.
        controller = Robolectric.buildActivity(MainActivity.class, intent).create();
        BinaryMessenger messenger = controller.get().getFlutterEngine().getDartExecutor();
        for (String name : AppDriver.CHANNELS) {
            String channel = "io.ixmelio/" + name;
            messenger.setDartHandler(channel, (call, result) -> {
                toDart.add(channel + " " + call.method + " " + AppDriver.json(call.arguments));
                // Every handler answers true, so native code that waits on a Dart reply sees
                // success.
                result.success(true);
            });
        }
        controller.start().postCreate(null).resume().visible();
        // Runs the main-looper tasks the lifecycle steps queued, so posted start-up work has
        // finished before the test looks.
        shadowOf(Looper.getMainLooper()).idle();
        return messenger;
    }

    /**
     * Returns null on timeout, "success" for any successful reply whatever its value, and
     * otherwise Reply's text, such as "error X" or "notImplemented".
     */
    private static String call(BinaryMessenger messenger, String channel, String method, Object args) throws InterruptedException {
        Reply reply = new Reply();
        messenger.send("io.ixmelio/" + channel, method, args, reply);
        // At most 2000 rounds of 5 ms, about 10 s; the sleep lets replies finish that come from
        // other threads.
        for (int i = 0; !reply.done && i < 2000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        return !reply.done ? null : reply.ok ? "success" : (String) reply.value;
    }

    @After
    public void destroy() {
        // A test that destroys the activity itself sets controller to null, so it is not destroyed
        // twice.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void everyChannelAnswersAndTheStaticsFollowTheEngine() throws Exception {
        BinaryMessenger messenger = launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // Insertion order fixes the calling order; each value is {method, arguments} for that
        // channel.
        Map<String, Object[]> verbs = new LinkedHashMap<>();
        verbs.put("share_intake", new Object[] {"takePending", null});
        verbs.put("backup_document", new Object[] {"save", Collections.emptyMap()});
        verbs.put("media_picker", new Object[] {"cancelPick", null});
        verbs.put("media_prepare", new Object[] {"releaseBackground", null});
        verbs.put("links", new Object[] {"takePending", null});
        verbs.put("log_level", new Object[] {"push", Collections.singletonMap("level", "unknown")});
        verbs.put("microphone", new Object[] {"status", null});
        verbs.put("files", new Object[] {"saveToDownloads", Collections.emptyMap()});
        verbs.put("camera", new Object[] {"status", null});
        verbs.put("location", new Object[] {"status", null});
        verbs.put("notifications", new Object[] {"status", null});
        verbs.put("background_download", new Object[] {"end", null});
        verbs.put("background_flush", new Object[] {"end", null});
        verbs.put("call_ring", new Object[] {"fullScreenState", null});
        verbs.put("fcm_wake_link", new Object[] {"ringWindowCap", Collections.singletonMap("capMs", 5000)});
        verbs.put("delivered_notices", new Object[] {"deliveredNotices", null});
        verbs.put("reminder", new Object[] {"cancel", null});
        verbs.put("device", new Object[] {"totalRam", null});
        verbs.put("read_aloud", new Object[] {"stop", null});
        verbs.put("update", new Object[] {"freeBytes", null});
        verbs.put("wake_lock", new Object[] {"release", null});
        verbs.put("wake_link", new Object[] {"linked", null});
        verbs.put("feedback", new Object[] {"modelName", null});
        // Equal counts make the test fail when a channel is added to AppDriver.CHANNELS without a
        // verb here.
        assertEquals(AppDriver.CHANNELS.length, verbs.size());
        for (Map.Entry<String, Object[]> verb : verbs.entrySet()) {
            String reply = call(messenger, verb.getKey(), (String) verb.getValue()[0], verb.getValue()[1]);
            // An error reply still passes: only a timeout or notImplemented fails, so this checks
            // that each channel has a handler that knows the method, not that the call works.
            assertTrue(verb.getKey() + ": " + reply, reply != null && !reply.equals("notImplemented"));
        }
        List<Object> events = new ArrayList<>();
        // Listening on the connectivity stream should make the activity emit at least one event,
        // and the idle delivers it.
        messenger.listen("io.ixmelio/connectivity", events::add);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(events.isEmpty());

        FlutterEngine engine = controller.get().getFlutterEngine();
        assertSame(engine, FlutterEngineCache.getInstance().get("ixmelio_main_engine"));
        assertEquals("io.ixmelio/call_ring", WakeNotifications.ringChannel.name);
        assertEquals("io.ixmelio/fcm_wake_link", WakeNotifications.fcmWakeLinkChannel.name);
        assertEquals("io.ixmelio/delivered_notices", WakeNotifications.noticeChannel.name);
        assertEquals("io.ixmelio/wake_link", WakeNotifications.wakeLinkChannel.name);
        assertEquals("io.ixmelio/update", InstallStatusNotifier.liveChannel.name);
        // Destroyed inline, and the controller set to null, so the cleared cache entry and statics
        // can be checked and @After skips the activity.
        controller.pause().stop().destroy();
        controller = null;
        assertNull(FlutterEngineCache.getInstance().get("ixmelio_main_engine"));
        assertNull(WakeNotifications.ringChannel);
        assertNull(WakeNotifications.fcmWakeLinkChannel);
        assertNull(WakeNotifications.wakeLinkChannel);
        assertNull(InstallStatusNotifier.liveChannel);
    }

    @Test
    public void coldStartHandsOnTheRingAnswerAndTheNoticeTap() {
        android.content.Context app = RuntimeEnvironment.getApplication();
        // The pending request's token "token-1" and the Standing's call id "call-1" match the
        // extras below, so the intent refers to this stored grant.
        RingGrantStore.pendingGrant = new Standing("call-1", "audio", SystemClock.elapsedRealtime());
        RingGrantStore.pendingRequest = new Pair("token-1", new RingGrant(GrantKind.ANSWER, "call-1", "audio"));
        // The tap-key extra is the app's own key from NotificationHelper, not a made-up value.
        launch(new Intent(app, MainActivity.class)
                .putExtra("io.ixmelio.call.ring.grant", "token-1")
                .putExtra("io.ixmelio.wake.conversation", "conv-1")
                .putExtra("io.ixmelio.wake.tap_key", NotificationHelper.INSTANCE.getOrCreateTapKey(app)));
        assertTrue(toDart.toString(), toDart.contains("io.ixmelio/call_ring onRingAnswer {\"callId\":\"call-1\",\"shape\":\"audio\"}"));
        assertTrue(toDart.toString(), toDart.contains("io.ixmelio/delivered_notices onNoticeTap {\"conversation\":\"conv-1\"}"));
        // The answer should reach Dart only as the onRingAnswer call above, with nothing left in
        // launchCall.
        assertNull(controller.get().launchCall);
    }
}
