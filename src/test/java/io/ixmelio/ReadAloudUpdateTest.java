/*
 * Tests read_aloud, which speaks through the Robolectric TextToSpeech shadow, and update, which
 * covers installing an APK through PackageInstaller, the install status receiver and the install
 * identity. A Dart-side handler on io.ixmelio/update records each call the activity sends back to
 * Dart, such as onInstallResult. send() can leave the looper unrun, so a test can step one task at
 * a time and see the state in the middle of a job.
 */
package io.ixmelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;
import android.view.WindowManager;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowSigningInfo;
import org.robolectric.shadows.ShadowTextToSpeech;

/** Read aloud over the platform's text-to-speech, and the self-update through the package installer. */
@RunWith(RobolectricTestRunner.class)
public final class ReadAloudUpdateTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> toDart = new ArrayList<>();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void launch() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Every recorded call gets success(null), so the activity never waits on Dart.
        activity.getFlutterEngine().getDartExecutor().setDartHandler("io.ixmelio/update", (call, result) -> {
            toDart.add(call.method + " " + AppDriver.json(call.arguments));
            result.success(null);
        });
    }

    @After
    public void destroy() {
        controller.pause().stop().destroy();
    }

    /** Sends a call as Dart would; the looper runs when idle is true. The reply, or "none" while it waits. */
    private Reply send(String channel, String method, Object args, boolean idle) {
        Reply reply = new Reply();
        activity.getFlutterEngine().getDartExecutor().send("io.ixmelio/" + channel, method, args, reply);
        // With idle false, the caller decides how far the looper runs, for example one task
        // through runOneTask.
        if (idle) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        return reply;
    }

    private static Map<String, Object> speak(int jobId, String tag, String... pieces) {
        Map<String, Object> args = new LinkedHashMap<>();
        args.put("jobId", jobId);
        args.put("tag", tag);
        args.put("pieces", Arrays.asList(pieces));
        return args;
    }

    private void engineStarts(int status) {
        // Fires the init listener of the most recently created TextToSpeech with the given status,
        // then runs the looper, so requests waiting for the engine get their answers.
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(status);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean screenKeptOn() {
        // Reads FLAG_KEEP_SCREEN_ON from the window's current attributes.
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }

    @Test
    public void speakQueuesThePiecesWithTheBestVoiceAndTheJobEnds() {
        ShadowTextToSpeech.addVoice(new Voice("en-us-low", Locale.US, Voice.QUALITY_LOW, Voice.LATENCY_NORMAL, false, Collections.emptySet()));
        ShadowTextToSpeech.addVoice(new Voice("en-us-high", Locale.US, Voice.QUALITY_HIGH, Voice.LATENCY_NORMAL, false, Collections.emptySet()));
        // The fifth Voice argument marks the voice as needing a network connection, and fr-FR has
        // no other voice, so fr-FR is left out of ready and later answers noVoice.
        ShadowTextToSpeech.addVoice(new Voice("fr-net", Locale.FRANCE, Voice.QUALITY_HIGH, Voice.LATENCY_NORMAL, true, Collections.emptySet()));
        // The engine is created by the first request, which waits until it is ready.
        Reply voices = send("read_aloud", "voices", Collections.singletonMap("tags", Arrays.asList("en-US", "fr-FR", "en")), true);
        assertEquals("none", voices.value);
        engineStarts(TextToSpeech.SUCCESS);
        Map<?, ?> ready = (Map<?, ?>) voices.value;
        // en is ready because en-US voices exist.
        assertEquals(Arrays.asList("en-US", "en"), ready.get("ready"));
        assertEquals(Boolean.TRUE, ready.get("engine"));

        // The reply comes once every piece is queued; the job plays until its last piece is done.
        Reply reply = send("read_aloud", "speak", speak(7, "en-US", "one", "two"), false);
        // After one task the high-quality en-US voice is chosen over the low-quality one, job 7 is
        // active and the screen is kept on.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals("en-us-high", ShadowTextToSpeech.getLastTextToSpeechInstance().getVoice().getName());
        assertEquals(7, activity.callSession.job.id);
        assertTrue(screenKeptOn());
        // Running the rest finishes both pieces, answers ok, clears the job and drops the screen
        // flag.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonMap("ok", true), reply.value);
        assertEquals(Arrays.asList("one", "two"), shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList());
        assertNull(activity.callSession.job);
        assertEquals(false, screenKeptOn());

        // Headphones unplugged mid-job: the job is cancelled.
        send("read_aloud", "speak", speak(8, "en", "three"), false);
        shadowOf(Looper.getMainLooper()).runOneTask();
        // Delivers the broadcast straight to each receiver registered for AUDIO_BECOMING_NOISY, as
        // the system would.
        for (ShadowApplication.Wrapper registered : shadowOf(app).getRegisteredReceivers()) {
            if (registered.getIntentFilter().hasAction("android.media.AUDIO_BECOMING_NOISY")) {
                BroadcastReceiver receiver = registered.getBroadcastReceiver();
                receiver.onReceive(app, new Intent("android.media.AUDIO_BECOMING_NOISY"));
            }
        }
        assertNull(activity.callSession.job);
        assertEquals(false, screenKeptOn());
        // Drains what the cancellation posted, so the next send starts from an idle looper.
        shadowOf(Looper.getMainLooper()).idle();

        // No local voice for the tag, a missing argument, then stop and addVoice.
        assertEquals("noVoice", ((Map<?, ?>) send("read_aloud", "speak", speak(9, "fr-FR", "x"), true).value).get("reason"));
        // Without pieces and tag, the reply is an error with code invalidArguments.
        assertEquals("error invalidArguments", send("read_aloud", "speak", Collections.singletonMap("jobId", 1), true).value);
        // stop for job 3, which is not playing, still answers null.
        assertEquals(null, send("read_aloud", "stop", Collections.singletonMap("jobId", 3), true).value);
        assertEquals(true, send("read_aloud", "addVoice", null, true).value);
    }

    @Test
    public void withoutAnEngineSpeakAnswersNoEngine() {
        Reply reply = send("read_aloud", "speak", speak(1, "en-US", "hello"), true);
        // Engine init fails, so the speak that was waiting answers noEngine instead of speaking.
        engineStarts(TextToSpeech.ERROR);
        assertEquals("noEngine", ((Map<?, ?>) reply.value).get("reason"));
    }

    @Test
    public void installWritesTheSessionAndEachStatusReachesDart() throws Exception {
        // A path with no file answers no_file before any permission check.
        assertEquals("no_file", send("update", "install", Collections.singletonMap("path", "/nowhere.apk"), true).value);
        File apk = new File(app.getFilesDir(), "update.apk");
        Files.write(apk.toPath(), new byte[] {1, 2, 3, 4});
        Map<String, Object> args = Collections.singletonMap("path", apk.getPath());
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(false);
        // Without leave to request installs, the reply is no_permission and no session is opened.
        assertEquals("no_permission", send("update", "install", args, true).value);
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        assertEquals("started", send("update", "install", args, true).value);
        List<PackageInstaller.SessionInfo> sessions = app.getPackageManager().getPackageInstaller().getMySessions();
        // The started install leaves exactly one session of this app's.
        assertEquals(1, sessions.size());

        // The installer's statuses, as the system sends them to the receiver.
        int[] statuses = {0, 1, 2, 3, 4, 5, 6};
        String[] reasons = {null, "other", "no_permission", "aborted", "not_newer", "signer_mismatch", "no_space"};
        // Clears earlier entries, so toDart index i matches status i.
        toDart.clear();
        for (int i = 0; i < statuses.length; i++) {
            new UpdateInstallReceiver().onReceive(app, new Intent("io.ixmelio.UPDATE_INSTALL_STATUS")
                    .putExtra(PackageInstaller.EXTRA_STATUS, statuses[i]).putExtra(PackageInstaller.EXTRA_STATUS_MESSAGE, "m" + i));
            shadowOf(Looper.getMainLooper()).idle();
            // Each status reaches Dart as onInstallResult with the mapped reason and the status
            // message passed through.
            assertEquals("onInstallResult {\"reason\":" + AppDriver.json(reasons[i]) + ",\"message\":\"m" + i + "\"}", toDart.get(i));
        }
        // The user must confirm: the confirmation screen starts, and nothing reaches Dart.
        Intent confirm = new Intent("android.content.pm.action.CONFIRM_INSTALL");
        // STATUS_PENDING_USER_ACTION carries the confirmation intent in EXTRA_INTENT.
        new UpdateInstallReceiver().onReceive(app, new Intent("io.ixmelio.UPDATE_INSTALL_STATUS")
                .putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_PENDING_USER_ACTION).putExtra(Intent.EXTRA_INTENT, confirm));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("android.content.pm.action.CONFIRM_INSTALL", shadowOf(app).getNextStartedActivity().getAction());
        // The pending status adds nothing to toDart; only the seven earlier results are there.
        assertEquals(statuses.length, toDart.size());
    }

    @Test
    public void installIdentityNamesTheStoreAndTheSignersDigests() throws Exception {
        // No signing certificate: unreadable.
        assertEquals("unreadable", ((Map<?, ?>) send("update", "installIdentity", null, true).value).get("channel"));
        SigningInfo signing = new SigningInfo();
        Signature signer = new Signature(new byte[] {1, 2, 3});
        ((ShadowSigningInfo) Shadow.extract(signing)).setSignatures(new Signature[] {signer});
        // One signer with bytes 1, 2, 3 is set on the package info the package manager returns for
        // this app.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signingInfo = signing;
        // The installing and initiating package names are set to the same store package, which
        // gives channel store.
        shadowOf(app.getPackageManager()).setInstallSourceInfo(app.getPackageName(), "org.fdroid.fdroid", "org.fdroid.fdroid");
        Map<?, ?> identity = (Map<?, ?>) send("update", "installIdentity", null, true).value;
        assertEquals("store", identity.get("channel"));
        // Each entry in signers is the SHA-256 digest of a signer's bytes, returned as a byte
        // array.
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(signer.toByteArray());
        assertTrue(Arrays.equals(digest, (byte[]) ((List<?>) identity.get("signers")).get(0)));
    }
}
