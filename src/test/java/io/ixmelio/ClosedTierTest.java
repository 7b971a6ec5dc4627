/*
 * Tests what the app does when a push wakes it with no Flutter engine running: the closed ring,
 * the closed read of a message wake, the closed-ring screen, and the wipe and quick-unlock calls
 * the native core makes. setUp sets a boot count, installs KeyStoreStandIn and clears the static
 * prompt host and screen-off watch, then draws fresh mac and box keys. Helpers build what the
 * relay and Dart would have stored or sent from those keys. Each test calls
 * ClosedReadGate.markOpened before it expects anything posted. Several tests swap ClosedReader's
 * native hook for a lambda that returns fixed answers, and tearDown puts nativeRead back.
 */
package io.ixmelio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.biometrics.BiometricManager;
import android.os.Looper;
import android.os.UserManager;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;

import app.media2.ClosedRing;
import app.media2.IndexFile;
import app.media2.NotificationHelper;
import app.media2.ScreenOffWatcher;
import app.media2.WakeNotifications;

import java.io.File;
import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;
import io.flutter.plugin.common.BinaryMessenger;

/**
 * The closed tier: what the app does on a wake while its engine is not running (closed ring,
 * closed read), the closed-ring screen and the native core's entry points, called as it would.
 */
@RunWith(RobolectricTestRunner.class)
public final class ClosedTierTest {
    private static final String CLOSED_TAG = "ixmelio.call.ring.closed";
    private static final String NOTICE_TAG = "ixmelio.wake.notice";
    /**
     * A hint of 69 bytes, encoded to 92 unpadded URL-safe characters. The readers these tests swap
     * in never look at it.
     */
    private static final String HINT = Base64.getUrlEncoder().withoutPadding().encodeToString(new byte[69]);

    private final SecureRandom random = new SecureRandom();
    /**
     * Drawn fresh in setUp for each test. plantKeySet stores them, and sealedWake and series
     * derive from them, so a test's wake only verifies against its own keyset.
     */
    private final byte[] macKey = new byte[32];
    private final byte[] boxKey = new byte[32];
    private Context app;
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The system keeps a boot count; the gate matches its open marker against it.
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.BOOT_COUNT, 1);
        KeyStoreStandIn.install();
        // A fresh process: no activity hosts the prompt, no screen-off watch stands.
        QuickUnlockKey.host = null;
        // Changes to the watcher's static state go under its lock.
        synchronized (ScreenOffWatcher.lock) {
            ScreenOffWatcher.rings.clear();
            ScreenOffWatcher.receiver = null;
        }
        random.nextBytes(macKey);
        random.nextBytes(boxKey);
    }

    @After
    public void tearDown() {
        ClosedReader.INSTANCE.setNative$app((container, hint, token) -> ClosedReader.nativeRead(container, hint, token));
        if (main != null) {
            main.pause().stop().destroy();
        }
    }

    // ---- helpers: what the relay and the Dart side would have stored or sent ----

    /** Writes files/ring.keyset holding one entry, sealed by a Keystore key as the Dart side does. */
    private void plantKeySet(long expiresAt) throws Exception {
        // Writes the keyset through AppDriver from this test's keys. The expiry is an
        // epoch-millisecond time.
        AppDriver.keySet(app, macKey, boxKey, expiresAt);
    }

    /** A sealed realtime wake for this minute: [2,2] + nonce + AES-GCM(position ‖ minute MAC). */
    private byte[] sealedWake(byte[] position) throws Exception {
        // Tag = HMAC-SHA256 over 25 bytes: a 2, the minute as an 8-byte big-endian long, and the
        // 16-byte position.
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(macKey, "HmacSHA256"));
        long minute = System.currentTimeMillis() / 60000L;
        byte[] tag = mac.doFinal(ByteBuffer.allocate(25).put((byte) 2).putLong(minute).put(position).array());
        // The plaintext is the position plus the first 16 tag bytes, 32 bytes in all. GCM adds a
        // 16-byte tag, so the ciphertext is 48 bytes.
        byte[] plain = ByteBuffer.allocate(32).put(position).put(tag, 0, 16).array();
        byte[] nonce = new byte[12];
        random.nextBytes(nonce);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(boxKey, "AES"), new GCMParameterSpec(128, nonce));
        // The AAD equals the two header bytes written at the front, so the header is bound to the
        // ciphertext. The total is 2 + 12 + 48 = 62 bytes.
        cipher.updateAAD(new byte[] {2, 2});
        return ByteBuffer.allocate(62).put((byte) 2).put((byte) 2).put(nonce).put(cipher.doFinal(plain)).array();
    }

    private byte[] series() throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(macKey, "HmacSHA256"));
        // The expected standing partition: the first 8 bytes of the HMAC of IndexFile.HEADER under
        // macKey.
        return Arrays.copyOf(mac.doFinal(IndexFile.HEADER), 8);
    }

    private byte[] position(int n) {
        // Sixteen bytes with n as a big-endian int in the last four. position(7) is twelve zero
        // bytes, then 00 00 00 07.
        return ByteBuffer.allocate(16).putInt(12, n).array();
    }

    /** Hands one push to the messaging service, as FCM does, and waits until it is done. */
    private void push(Map<String, String> data) throws Exception {
        // Explicit class and action, as FCM delivers it. Each map entry becomes a string extra.
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT").setClass(app, IxmelioFcmService.class);
        data.forEach(intent::putExtra);
        ServiceController<IxmelioFcmService> service = Robolectric.buildService(IxmelioFcmService.class, intent).create();
        // onStartCommand is called directly after create. The service then works until it stops
        // itself, which the loop waits for with a 10 s cap.
        service.get().onStartCommand(intent, 0, 1);
        for (int i = 0; !shadowOf(service.get()).isStoppedBySelf() && i < 2000; i++) {
            idle();
            Thread.sleep(5);
        }
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
    }

    private static Map<String, String> data(String... pairs) {
        Map<String, String> data = new HashMap<>();
        // Reads arguments as key and value pairs; an odd count throws on the unpaired last key.
        for (int i = 0; i < pairs.length; i += 2) {
            data.put(pairs[i], pairs[i + 1]);
        }
        return data;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private StatusBarNotification posted(String tag, int id) {
        for (StatusBarNotification sbn : app.getSystemService(NotificationManager.class).getActiveNotifications()) {
            if (tag.equals(sbn.getTag()) && sbn.getId() == id) {
                return sbn;
            }
        }
        return null;
    }

    private int postedCount() {
        return app.getSystemService(NotificationManager.class).getActiveNotifications().length;
    }

    private String title(String tag, int id) {
        // Throws a NullPointerException when nothing stands under that tag and id.
        return String.valueOf(posted(tag, id).getNotification().extras.getCharSequence(Notification.EXTRA_TITLE));
    }

    /** Presents the closed ring as a verified wake does and returns its notification. */
    private Notification ring() throws Exception {
        // The keyset expires 86 400 000 ms (24 h) ahead. A random position keeps repeated calls in
        // one test from being refused as a replay of an earlier wake.
        plantKeySet(System.currentTimeMillis() + 86_400_000L);
        assertTrue(ClosedRing.runClosedCheck(app, sealedWake(position(random.nextInt()))).startsWith("ring presented"));
        return posted(CLOSED_TAG, 4162).getNotification();
    }

    private ClosedRingActivity screen(PendingIntent launch) {
        // setup() takes the screen to resumed, as the system would after launching the
        // PendingIntent.
        return Robolectric.buildActivity(ClosedRingActivity.class, shadowOf(launch).getSavedIntent()).setup().get();
    }

    private BinaryMessenger launchMain() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return main.get().getFlutterEngine().getDartExecutor();
    }

    /** Sends one call as Dart would and returns its success value. */
    private static Object send(BinaryMessenger messenger, String channel, String method, Object args) {
        Reply reply = new Reply();
        messenger.send("io.ixmelio/" + channel, method, args, reply);
        idle();
        // Fails with the reply value as message when the call did not succeed.
        assertTrue(String.valueOf(reply.value), reply.ok);
        return reply.value;
    }

    // ---- closed ring ----

    @Test
    public void aSealedRealtimeWakeRingsClosedOnceAndAReplayOnlyAlerts() throws Exception {
        assertTrue(ClosedReadGate.markOpened());
        plantKeySet(System.currentTimeMillis() + 86_400_000L);
        String sealed = Base64.getUrlEncoder().withoutPadding()
                .encodeToString(Arrays.copyOfRange(sealedWake(position(7)), 2, 62));
        push(data("v", "2", "c", "2", "p", sealed));

        Notification ring = posted(CLOSED_TAG, 4162).getNotification();
        assertEquals(Notification.CATEGORY_CALL, ring.category);
        assertEquals(ClosedRingActivity.class.getName(),
                shadowOf(ring.fullScreenIntent).getSavedIntent().getComponent().getClassName());
        PendingIntent answer = ring.extras.getParcelable(Notification.EXTRA_ANSWER_INTENT, PendingIntent.class);
        assertTrue(shadowOf(answer).getSavedIntent().getBooleanExtra("io.ixmelio.call.ring.closed.answer", false));
        PendingIntent decline = ring.extras.getParcelable(Notification.EXTRA_DECLINE_INTENT, PendingIntent.class);
        assertEquals("io.ixmelio.call.ring.DECLINE_CLOSED", shadowOf(decline).getSavedIntent().getAction());
        ShadowAlarmManager.ScheduledAlarm bound =
                shadowOf(app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm();
        assertEquals("io.ixmelio.call.ring.BOUND_CLOSED", shadowOf(bound.operation).getSavedIntent().getAction());
        // The ring leaves its partition standing, matched against series().
        assertArrayEquals(series(), NotificationHelper.readStandingPartition(app));
        assertNull(posted(NOTICE_TAG, 4161));

        // The same wake again is a replay: no second ring, only the generic wake alert.
        NotificationHelper.dismissClosedRing(app);
        push(data("v", "2", "c", "2", "p", sealed));
        assertNull(posted(CLOSED_TAG, 4162));
        assertNotNull(posted(NOTICE_TAG, 4161));
    }

    @Test
    public void theClosedCheckRefusesEachUnprovenWakeWithItsStatus() throws Exception {
        byte[] wake = sealedWake(position(1));
        // Before any open, the check posts nothing at all, not even the generic notice.
        assertEquals("never opened \u2014 nothing posted", ClosedRing.runClosedCheck(app, wake));
        assertEquals(0, postedCount());

        ClosedReadGate.markOpened();
        assertEquals("no-keyset notice=true", ClosedRing.runClosedCheck(app, wake));
        // Dropping the last byte leaves 61 bytes, one short of a full 62-byte wake.
        assertEquals("no-proof notice=true", ClosedRing.runClosedCheck(app, Arrays.copyOf(wake, 61)));
        // A keyset that expired a millisecond ago fails verification.
        plantKeySet(System.currentTimeMillis() - 1);
        assertEquals("not-verified notice=true", ClosedRing.runClosedCheck(app, wake));
        shadowOf(app.getSystemService(UserManager.class)).setUserUnlocked(false);
        // With the user locked, the check reports keyset-locked ahead of the expired keyset still
        // on disk.
        assertEquals("keyset-locked notice=true", ClosedRing.runClosedCheck(app, wake));
        shadowOf(app.getSystemService(UserManager.class)).setUserUnlocked(true);

        plantKeySet(System.currentTimeMillis() + 86_400_000L);
        // Thirty-two distinct positions are each accepted.
        for (int n = 1; n <= 32; n++) {
            assertTrue(ClosedRing.runClosedCheck(app, sealedWake(position(n))).startsWith("ring "));
        }
        // A position seen before is refused as replayed.
        assertEquals("replayed notice=true", ClosedRing.runClosedCheck(app, sealedWake(position(5))));
        // A 33rd new position finds the seen list full at 32 and is refused.
        assertEquals("seen-full notice=true", ClosedRing.runClosedCheck(app, sealedWake(position(33))));
    }

    // ---- closed-ring screen and the ring's receiver ----

    @Test
    public void answeringTheClosedRingLeavesTheOwedAnswerForDart() throws Exception {
        ClosedReadGate.markOpened();
        Notification ring = ring();
        // The phone is locked: the answer waits for the keyguard to go.
        shadowOf(app.getSystemService(KeyguardManager.class)).setKeyguardLocked(true);
        ClosedRingActivity screen = screen(ring.extras.getParcelable(Notification.EXTRA_ANSWER_INTENT, PendingIntent.class));
        assertTrue(shadowOf(screen).getShowWhenLocked());
        // Opening the screen takes the ring notification down even while it waits for the unlock.
        assertNull(posted(CLOSED_TAG, 4162));
        assertFalse(screen.isFinishing());
        // Unlocking is what finishes the screen and starts MainActivity.
        shadowOf(app.getSystemService(KeyguardManager.class)).setKeyguardLocked(false);
        assertTrue(screen.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        Object owed = send(launchMain(), "call_ring", "claimOwedAnswer", null);
        // The owed answer carries the ring's partition, and claiming it clears
        // WakeNotifications.owedAnswer.
        assertArrayEquals(series(), (byte[]) ((Map<?, ?>) owed).get("partition"));
        assertTrue(((Number) ((Map<?, ?>) owed).get("remainingMs")).longValue() > 0);
        assertNull(WakeNotifications.owedAnswer);
    }

    @Test
    public void theClosedRingScreenTellsWhetherThePhoneMustBeUnlockedFirst() throws Exception {
        ClosedReadGate.markOpened();
        PendingIntent open = ring().contentIntent;
        List<String> shown = new ArrayList<>();
        // Texts are gathered in view-tree order, so the list fixes the screen's layout order as
        // well as its strings.
        AppDriver.texts(screen(open).getWindow().getDecorView()).forEach(view -> shown.add(view.getText().toString()));
        assertEquals(Arrays.asList("Ixmelio", app.getString(R.string.call_ring_closed_screen_title),
                app.getString(R.string.call_ring_closed_screen_unlocked), app.getString(R.string.call_ring_closed_screen_decline),
                app.getString(R.string.call_ring_closed_screen_answer)), shown);
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsDeviceLocked(true);
        // Index 2 is the unlocked line above; a locked device swaps in the locked string.
        assertEquals(app.getString(R.string.call_ring_closed_screen_locked),
                AppDriver.texts(screen(open).getWindow().getDecorView()).get(2).getText().toString());
    }

    @Test
    public void theClosedRingEndsByDeclineTimeoutNoticeActionsAndScreenOff() throws Exception {
        ClosedReadGate.markOpened();
        // Decline on the screen ends the ring.
        ClosedRingActivity screen = screen(ring().fullScreenIntent);
        screen.findViewById(ClosedRingActivity.declineButtonId).performClick();
        assertTrue(screen.isFinishing());
        assertNull(posted(CLOSED_TAG, 4162));
        // Decline also clears the standing partition.
        assertNull(NotificationHelper.readStandingPartition(app));

        // The 30 s bound on the screen dismisses it fully and leaves the missed-call notice.
        screen = screen(ring().fullScreenIntent);
        // Thirty-one seconds passes the screen's 30 s bound.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue(screen.isFinishing());
        assertNull(posted(CLOSED_TAG, 4162));
        assertNotNull(posted("ixmelio.call.missed", 4165));
        // Clears the missed notice so the later check sees the one the alarm posts.
        app.getSystemService(NotificationManager.class).cancelAll();

        // Decline from the notification, then the bound alarm.
        Notification ring = ring();
        // The decline PendingIntent is sent as a broadcast; idle() lets the receiver run.
        ring.extras.getParcelable(Notification.EXTRA_DECLINE_INTENT, PendingIntent.class).send();
        idle();
        assertNull(posted(CLOSED_TAG, 4162));
        ring();
        // Fires the bound alarm the ring scheduled, as if its time had come.
        shadowOf(app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm().operation.send();
        idle();
        assertNull(posted(CLOSED_TAG, 4162));
        assertNotNull(posted("ixmelio.call.missed", 4165));

        // Screen-off on a stale live ring silences it: the live ring becomes a quiet closed one.
        BinaryMessenger messenger = launchMain();
        Map<String, Object> call = new HashMap<>();
        call.put("callId", "c1");
        call.put("shape", "audio");
        send(messenger, "call_ring", "present", call);
        assertNotNull(posted("ixmelio.call.ring", 4162));
        Intent stale = new Intent(app, ClosedRingActivity.class)
                .putExtra("io.ixmelio.call.ring.closed.staleLive", true)
                .putExtra("io.ixmelio.call.ring.closed.postedAt", android.os.SystemClock.elapsedRealtime());
        Robolectric.buildActivity(ClosedRingActivity.class, stale).setup();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        // The live tag is gone while id 4162 stands again under the closed tag: the same slot,
        // re-posted quiet.
        assertNull(posted("ixmelio.call.ring", 4162));
        assertNotNull(posted(CLOSED_TAG, 4162));
    }

    // ---- closed read ----

    @Test
    public void aMessageWakeIsReadClosedAndItsLinePostedByKind() throws Exception {
        ClosedReadGate.markOpened();
        String shown = "0123456789abcdef0123456789abcdef";
        // A one-element array, so the lambda, which may only capture effectively final locals,
        // reads whatever answer[0] holds at each push.
        String[][] answer = {null};
        ClosedReader.INSTANCE.setNative$app((container, hint, token) -> answer[0]);
        Map<String, String> wake = data("v", "1", "c", "1", "h", HINT);

        answer[0] = new String[] {"0", "show", "1", "conv-1", "Ann", "", "t", "hello", shown, "", "", "0"};
        push(wake);
        // A line for a conversation is posted under an id derived from that conversation, not
        // under the shared 4161.
        int showId = NotificationHelper.INSTANCE.wakeNotificationId("conv-1");
        assertEquals("Ann", title(NOTICE_TAG, showId));
        assertEquals("hello", String.valueOf(posted(NOTICE_TAG, showId).getNotification().extras.getCharSequence(Notification.EXTRA_TEXT)));

        answer[0] = new String[] {"0", "invite", "0", "Bea", "", "0"};
        push(wake);
        assertTrue(String.valueOf(posted(NOTICE_TAG, 4161).getNotification().extras.getCharSequence(Notification.EXTRA_TEXT)).contains("Bea"));

        String conversation = "ab".repeat(32);
        answer[0] = new String[] {"0", "removed", "0", conversation, "", "0"};
        push(wake);
        assertEquals("Ixmelio", title(NOTICE_TAG, NotificationHelper.INSTANCE.wakeNotificationId(conversation)));

        // Removes the invite notice so the generic line's title is read from a fresh post.
        app.getSystemService(NotificationManager.class).cancel(NOTICE_TAG, 4161);
        answer[0] = new String[] {"0", "generic", "1", "reason", "", "0"};
        push(wake);
        assertEquals(app.getString(R.string.wake_notice_title), title(NOTICE_TAG, 4161));
        answer[0] = new String[] {"0", "may_have_new", "reason", "", "0"};
        push(wake);
        assertEquals(app.getString(R.string.wake_notice_delivery_title), title(NOTICE_TAG, 4161));

        // A silent line posts nothing, but its withdrawal takes the shown line down.
        int before = postedCount();
        // The last element repeats the value given to the show line, which ties this answer to
        // that notification.
        answer[0] = new String[] {"0", "nothing", "reason", "", "0", shown};
        push(wake);
        assertNull(posted(NOTICE_TAG, showId));
        // Exactly one notification, the show line, is taken down.
        assertEquals(before - 1, postedCount());

        // Without the native core the read fails closed to the generic line.
        app.getSystemService(NotificationManager.class).cancelAll();
        ClosedReader.INSTANCE.setNative$app((container, hint, token) -> ClosedReader.nativeRead(container, hint, token));
        push(wake);
        assertEquals(app.getString(R.string.wake_notice_title), title(NOTICE_TAG, 4161));
    }

    @Test
    public void theClosedReadPostsOnlyWhatItsGateAndTheRingTokenAllow() throws Exception {
        String[] show = {"0", "show", "1", "conv-1", "Ann", "", "t", "hello", "", "", "", "0"};
        ClosedReader.INSTANCE.setNative$app((container, hint, token) -> show);
        Map<String, String> wake = data("h", HINT);
        // Never opened: nothing is posted and the hook is not needed to say so.
        assertEquals("nothing posted (never opened)", ClosedReader.INSTANCE.present(app, wake, false, false));

        // Opened on an earlier boot: only the may-have-new notice, the hint unread.
        ClosedReadGate.markOpened();
        // Moving the boot count to 2 makes the open recorded at boot 1 an earlier boot's.
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.BOOT_COUNT, 2);
        assertTrue(ClosedReader.INSTANCE.present(app, wake, false, false).contains("not opened since boot"));
        // The last argument marks a quiet wake; across these calls a quiet wake posts nothing at
        // all.
        assertEquals("nothing posted (a quiet wake, not opened since boot)", ClosedReader.INSTANCE.present(app, wake, false, true));
        // Marks an open on boot 2, so the gate passes again.
        ClosedReadGate.markOpened();

        // A quiet wake posts no line of its own.
        assertEquals("nothing posted (a quiet wake posts no message line)", ClosedReader.INSTANCE.present(app, wake, false, true));

        // A cancel ends the standing ring the reader saw, not a newer one.
        byte[][] seen = {null};
        ClosedReader.INSTANCE.setNative$app((container, hint, token) -> {
            // Records the token passed in, then swaps in a new ring with a different partition of
            // eight 9s while the read is running.
            seen[0] = token;
            NotificationHelper.INSTANCE.cancelClosedRingNotification(app);
            NotificationHelper.presentClosedRing(app, new byte[] {9, 9, 9, 9, 9, 9, 9, 9});
            return new String[] {"1", "nothing", "reason", "", "0"};
        });
        ring();
        ClosedReader.INSTANCE.present(app, wake, false, false);
        // The reader was handed the partition of the ring it found standing.
        assertArrayEquals(series(), seen[0]);
        // The newer ring survives, because the answer applied to the token the reader saw.
        assertNotNull(posted(CLOSED_TAG, 4162));

        // With no ring swapped in during the read, the same answer takes the standing ring down.
        ClosedReader.INSTANCE.setNative$app((container, hint, token) -> new String[] {"1", "nothing", "reason", "", "0"});
        ClosedReader.INSTANCE.present(app, wake, false, false);
        assertNull(posted(CLOSED_TAG, 4162));
    }

    // ---- the native core's entry points ----

    @Test
    public void aWipeTakesEveryClosedSurfaceDownAndBlocksNoticesUntilTheNextOpen() throws Exception {
        ClosedReadGate.markOpened();
        ring();
        // A stored preference that the wipe must remove.
        app.getSharedPreferences("ixmelio_wake_link", 0).edit().putBoolean("fcm_enabled", true).commit();

        assertTrue(ClosedReadGate.wiped());
        assertEquals(0, postedCount());
        assertFalse(new File(app.getFilesDir(), "ring.keyset").exists());
        assertFalse(new File(app.getFilesDir(), ClosedReadGate.FILE).exists());
        // The wipe also clears the keys held by KeyStoreStandIn.
        assertTrue(KeyStoreStandIn.KEYS.isEmpty());
        assertFalse(app.getSharedPreferences("ixmelio_wake_link", 0).contains("fcm_enabled"));

        // After a wipe the alert is refused until an open is marked again.
        assertFalse(NotificationHelper.postWakeAlert(app, null, true, false, false));
        assertEquals(0, postedCount());
        assertTrue(ClosedReadGate.markOpened());
        assertTrue(NotificationHelper.postWakeAlert(app, null, true, false, false));
    }

    /** Runs a core call off the main thread, as the core does, answering the prompt when it shows. */
    private <T> T offMain(Callable<T> core, Runnable onPrompt) throws Exception {
        // The core call runs on its own thread while this thread idles the main looper, where the
        // prompt is shown.
        FutureTask<T> task = new FutureTask<>(core);
        new Thread(task).start();
        for (int i = 0; !task.isDone() && i < 2000; i++) {
            idle();
            // Answers whenever a prompt is current, so one callback serves both protect and fetch.
            if (onPrompt != null && ShadowBiometricPrompt.getCurrentPrompt() != null) {
                onPrompt.run();
            }
            Thread.sleep(5);
        }
        // Waits for the result; an exception from the core call comes back wrapped in
        // ExecutionException.
        return task.get();
    }

    @Test
    public void theQuickUnlockKeyIsSealedAndFetchedThroughThePrompt() throws Exception {
        KeyguardManager keyguard = app.getSystemService(KeyguardManager.class);
        // Before the device is secure and a biometric can authenticate, availability reports 1;
        // with both in place it reports 2.
        assertEquals(1, QuickUnlockKey.availability());
        shadowOf(keyguard).setIsDeviceSecure(true);
        ((ShadowBiometricManager) Shadow.extract(app.getSystemService(BiometricManager.class))).setCanAuthenticate(true);
        assertEquals(2, QuickUnlockKey.availability());
        // A screen lock PIN and no enrolled biometric: the device credential unlocks the key.
        KeyStoreStandIn.biometricEnrolled = false;

        byte[] key = new byte[32];
        random.nextBytes(key);
        // Copied before the original goes into protect, so the later comparison does not depend on
        // what protect does to its argument.
        byte[] copy = key.clone();
        // No resumed activity hosts the prompt.
        assertEquals(4, (int) offMain(() -> QuickUnlockKey.protect(key.clone(), "Unlock"), null));
        launchMain();
        // The same call on the main thread, with an activity now hosting it, returns 5 instead of
        // prompting.
        assertEquals(5, QuickUnlockKey.protect(key.clone(), "Unlock"));
        assertEquals(0, (int) offMain(() -> QuickUnlockKey.protect(key, "Unlock"),
                ShadowBiometricPrompt::authenticateCurrentSessionSuccessfully));
        // A successful protect leaves a 61-byte key file.
        assertEquals(61, new File(app.getFilesDir(), "quick_unlock.key").length());
        assertArrayEquals(copy, offMain(() -> QuickUnlockKey.fetch("Unlock"),
                ShadowBiometricPrompt::authenticateCurrentSessionSuccessfully));
        // Failed fetches return a single byte instead of the 32-byte key: 1 when the prompt
        // errors.
        assertArrayEquals(new byte[] {1}, offMain(() -> QuickUnlockKey.fetch("Unlock"),
                () -> ShadowBiometricPrompt.authenticateCurrentSessionWithError(10, "cancelled")));
        shadowOf(keyguard).setIsDeviceLocked(true);
        // A locked device gives 6 with no prompt at all.
        assertArrayEquals(new byte[] {6}, offMain(() -> QuickUnlockKey.fetch("Unlock"), null));
        shadowOf(keyguard).setIsDeviceLocked(false);

        assertTrue(QuickUnlockKey.delete());
        assertFalse(new File(app.getFilesDir(), "quick_unlock.key").exists());
        // After delete the fetch gives 2, again without a prompt.
        assertArrayEquals(new byte[] {2}, offMain(() -> QuickUnlockKey.fetch("Unlock"), null));
    }
}
