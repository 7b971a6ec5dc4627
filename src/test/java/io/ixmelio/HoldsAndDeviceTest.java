/*
 * Drives MainActivity under Robolectric and sends method calls on its io.ixmelio channels as Dart
 * would, then checks what each call left in the shadowed system services: pending jobs, alarms,
 * notifications, window flags, wake locks, shared preferences and network callbacks. Every test
 * calls launch first, which fills the controller and messenger fields that call, screenKeptOn and
 * tearDown then use. While call waits for an answer it keeps idling the main looper, because the
 * handlers answer there. tearDown clears the static hooks on WakeNotifications, since static
 * fields outlive a single test, and then destroys the activity if one was launched.
 */
package io.ixmelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.os.Looper;
import android.os.PowerManager;
import android.service.notification.StatusBarNotification;
import android.view.WindowManager;

import app.media2.LogLevel;
import app.media2.WakeNotifications;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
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
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowPowerManager;
import io.flutter.plugin.common.BinaryMessenger;

/** MainActivity's channels for background holds, reminder, notices, device, wake lock, log level and connectivity. */
@RunWith(RobolectricTestRunner.class)
public final class HoldsAndDeviceTest {
    /**
     * Application context shared by the activity and by the system services whose shadows the
     * tests inspect.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Stays null until launch runs; tearDown checks for null so that it does not fail when no
     * activity was built.
     */
    private ActivityController<MainActivity> controller;
    private BinaryMessenger messenger;

    /** Launches MainActivity as StartTest does; returns its messenger. */
    private BinaryMessenger launch() {
        // Runs the full lifecycle up to visible, so the engine exists and the channel handlers are
        // registered before any call is sent.
        controller = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class))
                .create().start().postCreate(null).resume().visible();
        // Runs the work the lifecycle posted, so handlers set up asynchronously are in place
        // before the first send.
        shadowOf(Looper.getMainLooper()).idle();
        // The Dart executor is a BinaryMessenger on the same engine, so sends made here reach the
        // handlers MainActivity registered.
        messenger = controller.get().getFlutterEngine().getDartExecutor();
        return messenger;
    }

    /** The reply as "success <json>", "error <code>" or "notImplemented". */
    private String call(String channel, String method, Object args) throws InterruptedException {
        Reply reply = new Reply();
        messenger.send("io.ixmelio/" + channel, method, args, reply);
        // Waits at most 2000 rounds of idle plus 5 ms of sleep, roughly ten seconds; if no answer
        // comes, done stays false.
        for (int i = 0; !reply.done && i < 2000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        // A missing answer yields null, so the assertion that compares it fails. A success is
        // rendered as JSON, so 42 becomes "success 42". Any other reply value is cast to String,
        // which means Reply has to hold the error or notImplemented text itself.
        return !reply.done ? null : reply.ok ? "success " + AppDriver.json(reply.value) : (String) reply.value;
    }

    /**
     * Takes alternating keys and values, so args("who", "listening", "on", true) gives
     * {who=listening, on=true}. An odd count throws at pairs[i + 1], a key that is not a String
     * throws ClassCastException, and a repeated key keeps its last value.
     */
    private static Map<String, Object> args(Object... pairs) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    private NotificationManager notifications() {
        return app.getSystemService(NotificationManager.class);
    }

    /**
     * Reads the flag from the window's current attributes, so it shows the combined result of
     * every keep-screen-on request.
     */
    private boolean screenKeptOn() {
        return (controller.get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }

    @After
    public void tearDown() {
        // These static hooks are set by some tests; clearing them keeps later tests from
        // inheriting a record handler or a log level.
        WakeNotifications.recordHandler = null;
        WakeNotifications.logLevel = null;
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * Each begin answers the same value and leaves an expedited job that runs the matching
     * service. The two holds use different job ids, so ending one leaves the other pending.
     */
    @Test
    public void backgroundHoldsScheduleAndCancelTheirExpeditedJobs() throws Exception {
        launch();
        JobScheduler jobs = app.getSystemService(JobScheduler.class);
        assertEquals("success 2147483647", call("background_download", "begin", null));
        JobInfo download = jobs.getPendingJob(1380074496);
        assertTrue(download.isExpedited());
        assertEquals(BackgroundDownloadJob.class.getName(), download.getService().getClassName());
        assertEquals("success 2147483647", call("background_flush", "begin", null));
        assertEquals(BackgroundFlushJob.class.getName(), jobs.getPendingJob(1380075008).getService().getClassName());
        assertEquals("success null", call("background_download", "end", null));
        assertNull(jobs.getPendingJob(1380074496));
        assertNotNull(jobs.getPendingJob(1380075008));
        assertEquals("success null", call("background_flush", "end", null));
        // When both holds have ended, no job at all is left pending.
        assertTrue(jobs.getAllPendingJobs().isEmpty());
        // Both services keep the process while the job runs and ask for no reschedule.
        BackgroundDownloadJob service = Robolectric.setupService(BackgroundDownloadJob.class);
        // onStartJob and onStopJob are called with null parameters, so this check relies on
        // neither service reading its JobParameters.
        assertTrue(service.onStartJob(null));
        assertFalse(service.onStopJob(null));
        BackgroundFlushJob flush = Robolectric.setupService(BackgroundFlushJob.class);
        assertTrue(flush.onStartJob(null));
        assertFalse(flush.onStopJob(null));
    }

    /**
     * Data Saver refuses only the download hold, and only while the active network is metered. A
     * schedule that the job scheduler rejects also answers 0.
     */
    @Test
    public void dataSaverOnAMeteredNetworkOrAFailedScheduleGivesNoHold() throws Exception {
        launch();
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        JobScheduler jobs = app.getSystemService(JobScheduler.class);
        // Turns Data Saver on for the whole test.
        shadowOf(cm).setRestrictBackgroundStatus(ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED);
        // The default network is metered cellular: Data Saver blocks the download hold only.
        assertEquals("success 0", call("background_download", "begin", null));
        assertNull(jobs.getPendingJob(1380074496));
        assertEquals("success 2147483647", call("background_flush", "begin", null));
        // On an unmetered network Data Saver does not matter.
        NetworkCapabilities unmetered = ShadowNetworkCapabilities.newInstance();
        shadowOf(unmetered).addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED);
        // Replaces the capabilities of the active network, so the next begin sees an unmetered
        // network.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), unmetered);
        assertEquals("success 2147483647", call("background_download", "begin", null));
        // A schedule the system refuses answers 0.
        jobs.cancelAll();
        shadowOf(jobs).failOnJob(1380075008);
        assertEquals("success 0", call("background_flush", "begin", null));
    }

    /**
     * Walks through the whole life of a reminder: the stored instant, the exact wake-up alarm with
     * its request code, re-arming at boot, the posted notice, and clearing on reschedule and on
     * cancel.
     */
    @Test
    public void reminderArmsFiresReArmsAfterBootAndCancels() throws Exception {
        launch();
        AlarmManager alarms = app.getSystemService(AlarmManager.class);
        // An hour ahead, so the instant lies in the future when it is scheduled.
        long at = System.currentTimeMillis() + 3_600_000L;
        assertEquals("success true", call("reminder", "schedule", args("instantMs", at)));
        // The instant is stored in preferences under reminder_at_ms; this stored value is what the
        // boot receiver arms again.
        assertEquals(at, app.getSharedPreferences("ixmelio_wake_link", 0).getLong("reminder_at_ms", 0L));
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertEquals(at, alarm.triggerAtTime);
        assertEquals(ReminderReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        assertEquals(4164, shadowOf(alarm.operation).getRequestCode());

        // After a boot the stored instant is armed again.
        shadowOf(alarms).getNextScheduledAlarm();
        new ReminderBootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(at, shadowOf(alarms).peekNextScheduledAlarm().triggerAtTime);

        // The alarm fires: the notice is posted and the spent instant dropped.
        new ReminderReceiver().onReceive(app, shadowOf(alarm.operation).getSavedIntent());
        StatusBarNotification[] shown = notifications().getActiveNotifications();
        assertEquals(1, shown.length);
        assertEquals(4164, shown[0].getId());
        assertEquals(Notification.CATEGORY_REMINDER, shown[0].getNotification().category);
        assertFalse(app.getSharedPreferences("ixmelio_wake_link", 0).contains("reminder_at_ms"));

        // A new schedule clears the old notice; cancel removes alarm and instant.
        assertEquals("success true", call("reminder", "schedule", args("instantMs", (int) 1000)));
        assertEquals(0, notifications().getActiveNotifications().length);
        assertEquals("success true", call("reminder", "cancel", null));
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
        assertFalse(app.getSharedPreferences("ixmelio_wake_link", 0).contains("reminder_at_ms"));
        // With no stored instant, a boot arms nothing.
        new ReminderBootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
    }

    /**
     * Negative and zero instants are refused, as is a call without instantMs. Each answers false
     * and leaves no alarm and no stored value.
     */
    @Test
    public void reminderRefusesAnInstantBeforeTheEpochOrAMissingOne() throws Exception {
        launch();
        AlarmManager alarms = app.getSystemService(AlarmManager.class);
        assertEquals("success false", call("reminder", "schedule", args("instantMs", -5000L)));
        assertEquals("success false", call("reminder", "schedule", args("instantMs", 0)));
        assertEquals("success false", call("reminder", "schedule", args()));
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
        assertFalse(app.getSharedPreferences("ixmelio_wake_link", 0).contains("reminder_at_ms"));
    }

    @Test
    public void deliveredNoticesAreListedWithdrawnAndOtherVerbsGoToTheRecordHandler() throws Exception {
        // The eleven-field line follows the layout notifyLine reads. In the listing, the two hex
        // strings come back as the notice's shown id and its thread.
        launch();
        String shown = "0123456789abcdef0123456789abcdef";
        String thread = "fedcba9876543210fedcba9876543210";
        List<String> line = Arrays.asList("show", "1", "conv-1", "Alice", "", "t", "hello", shown, thread, "", "0");
        assertEquals("success true", call("wake_link", "notifyLine", args("line", line, "conversation", "conv-1")));
        assertEquals("success [{\"id\":\"" + shown + "\",\"thread\":\"" + thread + "\",\"shown\":\"" + shown + "\"}]",
                call("delivered_notices", "deliveredNotices", null));
        // An id with no matching notice removes nothing and still answers null.
        assertEquals("success null", call("delivered_notices", "removeDeliveredIds", Collections.singletonList("other")));
        assertEquals(1, notifications().getActiveNotifications().length);
        assertEquals("success null", call("delivered_notices", "removeDeliveredIds", Collections.singletonList(shown)));
        assertEquals(0, notifications().getActiveNotifications().length);

        // Without a record handler, other verbs on this channel answer notImplemented. Once the
        // static handler is set, they are passed to it; tearDown clears it again.
        assertEquals("notImplemented", call("delivered_notices", "markRead", null));
        WakeNotifications.recordHandler = (call, result) -> result.success("record " + call.method);
        assertEquals("success \"record markRead\"", call("delivered_notices", "markRead", null));
    }

    @Test
    public void tappingAPostedNoticeHandsItsConversationToDart() throws Exception {
        launch();
        List<String> toDart = new ArrayList<>();
        // Registers a handler on the Dart side of the channel, so calls that the native side makes
        // toward Dart are recorded here.
        messenger.setDartHandler("io.ixmelio/delivered_notices", (call, result) -> toDart.add(call.method + " " + AppDriver.json(call.arguments)));
        List<String> line = Arrays.asList("show", "1", "conv-a", "Alice", "", "t", "hello", "0123456789abcdef0123456789abcdef", "", "", "0");
        assertEquals("success true", call("wake_link", "notifyLine", args("line", line, "conversation", "conv-a")));
        // The system sends the notice's own PendingIntent to the running, single-top MainActivity.
        notifications().getActiveNotifications()[0].getNotification().contentIntent.send();
        // Robolectric records the activity start made by the PendingIntent; newIntent hands that
        // intent to the existing activity instead of building a new one.
        controller.newIntent(shadowOf((android.app.Application) app).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("onNoticeTap {\"conversation\":\"conv-a\"}"), toDart);
    }

    /**
     * Total RAM and model name come back through their channels. keepScreenOn is driven by two
     * holders, the device channel's "who" key and the feedback channel, and the window flag stays
     * set while either of them holds it.
     */
    @Test
    public void deviceAndFeedbackShareTheKeepScreenOnFlag() throws Exception {
        launch();
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // Six billion does not fit in an int, so the answer shows that the value passes through as
        // a long.
        memory.totalMem = 6_000_000_000L;
        shadowOf(app.getSystemService(ActivityManager.class)).setMemoryInfo(memory);
        assertEquals("success 6000000000", call("device", "totalRam", null));
        assertEquals("success " + AppDriver.json(Build.MODEL), call("feedback", "modelName", null));

        assertEquals("success null", call("device", "keepScreenOn", args("who", "listening", "on", true)));
        assertTrue(screenKeptOn());
        assertEquals("success null", call("feedback", "keepScreenOn", args("on", true)));
        assertEquals("success null", call("device", "keepScreenOn", args("who", "listening", "on", false)));
        // The feedback key still holds the flag.
        assertTrue(screenKeptOn());
        assertEquals("success null", call("feedback", "keepScreenOn", args("on", false)));
        assertFalse(screenKeptOn());

        // A missing on, an unknown who and an empty map each answer invalidArguments, and none of
        // them sets the flag.
        assertEquals("error invalidArguments", call("device", "keepScreenOn", args("who", "listening")));
        assertEquals("error invalidArguments", call("device", "keepScreenOn", args("who", "elsewhere", "on", true)));
        assertEquals("error invalidArguments", call("feedback", "keepScreenOn", args()));
        assertFalse(screenKeptOn());
    }

    /**
     * acquire takes a CPU wake lock and also sets keep-screen-on; release clears both.
     */
    @Test
    public void wakeLockHoldsTheCpuAndTellsTheScreen() throws Exception {
        launch();
        assertEquals("success true", call("wake_lock", "acquire", null));
        // Robolectric keeps the most recently created wake lock, which is the one acquire made.
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        assertTrue(screenKeptOn());
        assertEquals("success null", call("wake_lock", "release", null));
        assertFalse(lock.isHeld());
        assertFalse(screenKeptOn());
    }

    /**
     * push applies a level, answers its name and stores it under ixmelio_log_level. An unknown
     * name answers errorsOnly and clears the static level.
     */
    @Test
    public void logLevelIsAppliedStoredAndReadAtTheNextStart() throws Exception {
        launch();
        assertEquals("success \"debug\"", call("log_level", "push", args("level", "debug")));
        assertEquals(LogLevel.DEBUG, WakeNotifications.logLevel);
        assertEquals("debug", app.getSharedPreferences("ixmelio_log_level", 0).getString("level", null));
        // The next process start reads the stored level.
        WakeNotifications.logLevel = null;
        WakeNotifications.logLevelLoaded = false;
        ((IxmelioApplication) app).onCreate();
        assertEquals(LogLevel.DEBUG, WakeNotifications.logLevel);
        // An unknown level answers the errors-only level and drops the override.
        assertEquals("success \"errorsOnly\"", call("log_level", "push", args("level", "loud")));
        assertNull(WakeNotifications.logLevel);
    }

    /**
     * The stream's first events are the online flag, the metering state and the network kind.
     * After that, each change on the active network sends only what changed, and cancelling the
     * stream unregisters the callback.
     */
    @Test
    public void connectivitySendsTheStateThenEachChangeUntilCancelled() throws Exception {
        launch();
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        List<Object> events = new ArrayList<>();
        // Listening opens the stream; each event it emits is appended to events in order.
        messenger.listen("io.ixmelio/connectivity", events::add);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(false, "metered", "kind:cellular"), events);
        // Takes the callback the handler registered, so the test can report network changes to it
        // directly.
        ConnectivityManager.NetworkCallback callback = shadowOf(cm).getNetworkCallbacks().iterator().next();

        events.clear();
        // A wifi network with internet access and no metering. After onAvailable and
        // onCapabilitiesChanged, three events arrive: true, unmetered and kind:wifi.
        Network wifi = ShadowNetwork.newInstance(7);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED);
        callback.onAvailable(wifi);
        callback.onCapabilitiesChanged(wifi, caps);
        // A change on another network than the active one is ignored.
        callback.onCapabilitiesChanged(ShadowNetwork.newInstance(8), ShadowNetworkCapabilities.newInstance());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(true, "unmetered", "kind:wifi"), events);

        // Data Saver on a metered network reads as "saver".
        events.clear();
        shadowOf(cm).setRestrictBackgroundStatus(ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED);
        // Dropping NOT_METERED with Data Saver on turns the metering event into saver; onLost then
        // sends false and kind:none.
        shadowOf(caps).removeCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED);
        callback.onCapabilitiesChanged(wifi, caps);
        callback.onLost(wifi);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("saver", false, "kind:none"), events);

        // Cancelling the stream removes the network callback from the connectivity manager.
        messenger.cancel("io.ixmelio/connectivity");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(cm).getNetworkCallbacks().isEmpty());
    }
}
