/*
 * Tests the microphone, camera, notifications and location channels by sending calls through the
 * engine's Dart executor and reading the Reply. A value of "none" means the activity has parked
 * the result until the permission dialog is answered. answerDialog plays the user's part: it sets
 * grant state and rationale in the shadows, then delivers the outcome as an activity result built
 * from the last recorded request. Each test gets a freshly set up activity with location services
 * on.
 */
package io.ixmelio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import java.time.Duration;
import java.util.Collections;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Microphone, camera, notification and location permissions, and the current location fix. */
@RunWith(RobolectricTestRunner.class)
public final class PermissionsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private ShadowLocationManager location;

    @Before
    public void launch() {
        // setup() runs the activity through create, start and resume, so the engine and channels
        // exist before any send.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        location = shadowOf(app.getSystemService(LocationManager.class));
        // Location services start on; only the last test turns them off.
        location.setLocationEnabled(true);
    }

    @After
    public void destroy() {
        controller.pause().stop().destroy();
    }

    /** Sends a call as Dart would and runs the main looper; the reply, or "none" while it is parked. */
    private Reply send(String channel, String method, Object args) {
        Reply reply = new Reply();
        activity.getFlutterEngine().getDartExecutor().send("io.ixmelio/" + channel, method, args, reply);
        // Runs the handler and anything it posts, so a call that answers at once has its value on
        // return.
        shadowOf(Looper.getMainLooper()).idle();
        return reply;
    }

    /** The user answers the dialog of the last request; a refusal leaves a rationale to show, or none. */
    private void answerDialog(boolean allow, boolean rationale, String... chosen) {
        // Grant state goes into the application shadow, so checkSelfPermission below and the code
        // under test both read it.
        if (allow) {
            shadowOf(app).grantPermissions(chosen);
        } else {
            shadowOf(app).denyPermissions(chosen);
        }
        // Rationale is set for each chosen permission; the tests show it decides between denied
        // and permanentlyDenied after a refusal.
        for (String permission : chosen) {
            rationale(permission, rationale);
        }
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Results are read back per requested name, so a requested permission not in chosen keeps
        // whatever state it had before.
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = app.checkSelfPermission(request.requestedPermissions[i]);
        }
        // The permission controller's answer comes back as an activity result, which also ends the request.
        Intent data = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        // Calls the hidden Activity.dispatchActivityResult by reflection with the
        // requestPermissions who-string, the request's code and the names and results extras, the
        // route by which the platform returns a permission answer.
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "dispatchActivityResult",
                ClassParameter.from(String.class, "@android:requestPermissions:"), ClassParameter.from(int.class, request.requestCode),
                ClassParameter.from(int.class, Activity.RESULT_OK), ClassParameter.from(Intent.class, data), ClassParameter.from(String.class, "dialog"));
        // Delivers whatever the activity posts in response, so a parked Reply is filled when this
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void rationale(String permission, boolean show) {
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, show);
    }

    /**
     * The time and elapsed realtime are both set to now, so the fix is fresh when currentFix reads
     * it.
     */
    private void fix(String provider, double latitude, double longitude) {
        Location fix = new Location(provider);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAccuracy(12f);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        location.simulateLocation(fix);
    }

    @Test
    public void microphoneAndCameraAskOnceAndTellRationaleFromPermanentDenial() {
        assertEquals("denied", send("microphone", "status", null).value);
        Reply first = send("microphone", "request", null);
        // Each channel uses its own request code: 4041 for microphone, 4042 camera, 4043
        // notifications, 4044 location.
        assertEquals(4041, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals("none", first.value);
        // A second request while the dialog is open answers denied at once, and the first stays
        // parked.
        assertEquals("denied", send("microphone", "request", null).value);
        answerDialog(true, false, "android.permission.RECORD_AUDIO");
        assertEquals("granted", first.value);
        assertEquals("granted", send("microphone", "status", null).value);

        Reply camera = send("camera", "request", null);
        assertEquals(4042, shadowOf(activity).getLastRequestedPermission().requestCode);
        // A refusal that leaves a rationale gives denied. The next refusal, with no rationale,
        // gives permanentlyDenied.
        answerDialog(false, true, "android.permission.CAMERA");
        assertEquals("denied", camera.value);
        camera = send("camera", "request", null);
        answerDialog(false, false, "android.permission.CAMERA");
        assertEquals("permanentlyDenied", camera.value);
        send("camera", "openSettings", null);
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void notificationsAreGrantedOnlyWithTheAppsNotificationsOn() {
        assertEquals("denied", send("notifications", "status", null).value);
        Reply asked = send("notifications", "request", null);
        assertEquals(4043, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Switches app notifications off before the grant, so the permission alone is not enough.
        shadowOf(app.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        answerDialog(true, false, "android.permission.POST_NOTIFICATIONS");
        assertEquals("permanentlyDenied", asked.value);
        shadowOf(app.getSystemService(NotificationManager.class)).setNotificationsEnabled(true);
        // With notifications enabled, the request answers granted within the same send.
        assertEquals("granted", send("notifications", "request", null).value);

        assertEquals(null, send("notifications", "openSettings", null).value);
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", shadowOf(app).getNextStartedActivity().getAction());
        assertEquals(false, send("notifications", "colorosCardAvailable", null).value);
        // Not a ColorOS device: no page to open.
        assertEquals("error no-settings-activity", send("notifications", "openColorosCardPage", null).value);
        // Nothing resolves: every candidate page fails to start.
        shadowOf(app).checkActivities(true);
        assertEquals("error no-settings-activity", send("notifications", "openFullScreenSettings", null).value);
    }

    @Test
    public void currentFixAnswersWithTheFixOfTheGrantedProvider() {
        // Before any request, status is notDetermined rather than denied.
        assertEquals("notDetermined", send("location", "status", null).value);
        Reply asked = send("location", "request", null);
        assertEquals(4044, shadowOf(activity).getLastRequestedPermission().requestCode);
        answerDialog(true, false, "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION");
        assertEquals("grantedPrecise", asked.value);

        fix("gps", 48.85, 2.35);
        // timeoutMs is given as an Integer here; the later test passes a Long.
        Map<?, ?> answer = (Map<?, ?>) send("location", "currentFix", Collections.singletonMap("timeoutMs", 5000)).value;
        assertEquals(Boolean.TRUE, answer.get("ok"));
        assertEquals(48.85, (Double) answer.get("latitude"), 1e-9);
        assertEquals(2.35, (Double) answer.get("longitude"), 1e-9);
        // A gps fix with the fine permission is not marked approximate.
        assertEquals(Boolean.FALSE, answer.get("approximate"));
    }

    @Test
    public void locationRulesDenialCoarseOnlyServicesOffTimeoutAndCancel() {
        String[] both = {"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};
        // Refused with no rationale to show: permanent, and remembered by status.
        Reply asked = send("location", "request", null);
        answerDialog(false, false, both);
        assertEquals("permanentlyDenied", asked.value);
        // The permanent denial is reported again by status on its own, with no new request.
        assertEquals("permanentlyDenied", send("location", "status", null).value);
        // Once a rationale can be shown, status drops back to denied.
        rationale(both[0], true);
        assertEquals("denied", send("location", "status", null).value);
        // currentFix without a grant fails with notPermitted and takes no arguments.
        assertEquals("notPermitted", ((Map<?, ?>) send("location", "currentFix", null).value).get("failure"));

        // Coarse only: the network provider alone, and the fix is approximate.
        shadowOf(app).grantPermissions(both[1]);
        assertEquals("grantedApproximate", send("location", "status", null).value);
        // Only the network provider is enabled; the gps fix simulated after it is not the one
        // answered.
        location.setProviderEnabled("network", true);
        fix("network", 1.5, 2.5);
        fix("gps", 9.0, 9.0);
        Map<?, ?> answer = (Map<?, ?>) send("location", "currentFix", null).value;
        assertEquals(1.5, (Double) answer.get("latitude"), 1e-9);
        assertEquals(Boolean.TRUE, answer.get("approximate"));

        // No fix in time: a Long timeout is read as a number.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        Reply late = send("location", "currentFix", Collections.singletonMap("timeoutMs", 300L));
        assertEquals("none", late.value);
        // After 300 ms, the value of the Long timeout, the parked call ends as timeout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("timeout", ((Map<?, ?>) late.value).get("failure"));

        // A new fix or cancelFix ends the one in flight as cancelled.
        Reply first = send("location", "currentFix", null);
        // cancelFix answers null and ends the pending request with failure cancelled.
        assertEquals(null, send("location", "cancelFix", null).value);
        assertEquals("cancelled", ((Map<?, ?>) first.value).get("failure"));

        // With services off, status and currentFix both report servicesOff.
        location.setLocationEnabled(false);
        assertEquals("servicesOff", send("location", "status", null).value);
        assertEquals("servicesOff", ((Map<?, ?>) send("location", "currentFix", null).value).get("failure"));
    }
}
