package io.ixmelio;

import app.worker.ErrorLog;

import app.inject.DispatchRunnable;

import app.media2.MapDispatcher;
import app.media2.MediaPickerHandler;
import app.media2.RingGrant;
import app.media2.GrantKind;
import app.media2.NotificationHelper;
import app.media2.WakeNotifications;
import app.media2.TaskRunnable;
import app.media2.LazyValue;
import app.media2.TimedCall;
import app.media2.AudioFocusManager;
import app.media2.LocationFixSession;
import app.media2.CallRingController;
import app.media2.ActivityAction;
import app.media2.BranchRunnable;
import app.media2.MediaJob;
import app.media2.MediaConfigFactory;
import app.media2.ResultHandler;
import app.media2.RingGrantStore;
import app.media2.ReadAloudController;
import app.media2.MediaDropListener;
import app.media2.MediaCallback;

import routing.IntentRouter;

import F4.i_2;
import F4.k_2;
import F4.v_2;

import S4.g_2;

import X4.a_2;
import X4.e_2;
import X4.l_2;

import io.ixmelio.platform.PluginHost;

import android.Manifest;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.core.content.FileProvider;

import d4.d_2;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.AbstractCollection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class MainActivity extends d_2 {

    public static final e_2 MIME_TOKEN_PATTERN =
            new e_2("^[A-Za-z0-9!#%&'*+.^_`|~-]+/[A-Za-z0-9!#%&'*+.^_`|~-]+");

    public static final Set BLOCKED_MIME_TYPES = i_2.w0(new String[]{
            "application/vnd.android.package-archive",
            "application/x-msdownload",
            "application/x-msi",
            "application/x-ms-installer",
            "application/x-apple-diskimage",
    });

    /**
     * Only the generic type replaces the caller's value; an accepted type is returned with its
     * original casing.
     */
    public static String safeMimeType(String mime) {
        // Absent, malformed, or dangerous types degrade to the generic type so the
        // artifact still shares.
        if (!MIME_TOKEN_PATTERN.a(mime) || l_2.Q(mime, '*')) {
            return "application/octet-stream";
        }
        // Lowercasing makes the blocklist lookup case-insensitive, so "Application/X-MSDownload"
        // also becomes application/octet-stream.
        String lower = mime.toLowerCase(Locale.ROOT);
        g_2.d(lower, "toLowerCase(...)");
        return BLOCKED_MIME_TYPES.contains(lower)
                ? "application/octet-stream"
                : mime;
    }

    /**
     * Returns the source file, or null after the error has already been sent on result; a caller
     * getting null must not reply again.
     */
    public static File resolveSourcePath(
            io.flutter.plugin.editing.g_2 call,
            ResultHandler result,
            File exportRoot) {

        String path = (String) call.Y("sourcePath");
        if (path == null || path.length() == 0)
        {
            result.error(
                    "bad-args",
                    "sourcePath is required",
                    null);
            return null;
        }


        // The provider only covers the export tree. Pin that containment here so a
        // foreign path fails with a reason instead of reaching the provider's throw.
        File source = new File(path);
        String inRoot;
        String underSource;
        try {
            inRoot = exportRoot.getCanonicalPath();
            underSource = source.getCanonicalPath();
        } catch (IOException e) {
            ErrorLog.logParts(
                    "media verb: unresolvable path (",
                    e.getClass().getSimpleName(),
                    ")",
                    "ixmelio");
            result.error(
                    "bad-source",
                    "unresolvable source",
                    null);
            return null;
        }

        g_2.b(underSource);
        // The trailing "/" keeps a sibling such as ".export-old/x" from passing as a prefix match,
        // and it also rejects the export root itself.
        if (underSource.startsWith(inRoot + "/")) {

            return source;

        } else {
            result.error(
                    "bad-source",
                    "source is outside the permitted tree",
                    null);
            return null;
        }
    }

    public final LazyValue lazyValue = new LazyValue(new ActivityAction(this, 2));
    
    public final ExecutorService executor;

    public PluginHost shareHost;
    public PluginHost documentHost;
    public IntentRouter intentRouter;

    public AudioFocusManager bridge;
    public MediaDropListener mediaSink;
    public LocationFixSession pendingCapture;
    public ResultHandler pendingCancelResult;
    public MediaPickerHandler pickerChannel;
    public ReadAloudController callSession;
    public CallRingController ringtone;

    public boolean restoredFromState;

    public RingGrant launchCall;

    public ResultHandler pendingMicPermission;
    public ResultHandler pendingCameraPermission;
    public ResultHandler pendingNotificationResult;

    public boolean locationPermanentlyDenied;
    public ResultHandler pendingLocationPermission;


    public MainActivity() {
        ExecutorService service = Executors.newSingleThreadExecutor();
        g_2.d(service, "newSingleThreadExecutor(...)");
        this.executor = service;
    }

    /**
     * Stop the pending location fix, then resolve the pending call to
     * `{ ok: false, failure: 'cancelled' }`.
     */
    public final void cancelPendingPick() {

        LocationFixSession pending = this.pendingCapture;
        if (pending != null) {
            if (!pending.finished) {
                // Marking finished before stop() means a second cancel, or the session's own
                // completion, will not stop it again.
                pending.finished = true;
                pending.stop();
            }
        }
        this.pendingCapture = null;

        ResultHandler result = this.pendingCancelResult;
        if (result != null) {
            E4.e_2 outcome = new E4.e_2("ok", Boolean.FALSE);
            E4.e_2 failure = new E4.e_2("failure", "cancelled");
            result.success(
                    v_2.b0(new E4.e_2[]{
                            outcome,
                            failure
                    })
            );
        }
        this.pendingCancelResult = null;
    }

    /**
     * A notification tap names a conversation; it is forwarded only when the intent
     * also carries this app's tap key.
     */
    public final void handleNoticeTap(Intent intent) {
        NotificationHelper helper = NotificationHelper.INSTANCE;

        String conversation = null;

        if (intent != null) {
            String id = intent.getStringExtra("io.ixmelio.wake.conversation");
            String key = intent.getStringExtra("io.ixmelio.wake.tap_key");

            intent.removeExtra("io.ixmelio.wake.conversation");
            intent.removeExtra("io.ixmelio.wake.tap_key");

            if (id != null) {
                if (key != null) {
                    Charset charset = a_2.a;

                    byte[] bytesA = key.getBytes(charset);
                    g_2.d(bytesA, "getBytes(...)");

                    byte[] bytesB = helper.tapKey(this).getBytes(charset);
                    g_2.d(bytesB, "getBytes(...)");

                    // MessageDigest.isEqual takes time that does not depend on where the two keys
                    // first differ.
                    if (MessageDigest.isEqual(bytesA, bytesB)) {
                        conversation = id;
                    } else {
                        WakeNotifications.logWarning("ixmelio", "notice tap: a conversation arrived without this app's key; ignored");
                    }
                } else {
                    WakeNotifications.logWarning("ixmelio", "notice tap: a conversation arrived without this app's key; ignored");
                }
            }
        }
        if (conversation != null) {
            o4.i_2 channelHost = WakeNotifications.noticeChannel;
            // With no notice channel registered, a verified tap is dropped rather than queued.
            if (channelHost != null) {
                Map map = v_2.a0(new E4.e_2("conversation", conversation));

                // The channel call is posted to the main thread whichever thread this runs on.
                new Handler(Looper.getMainLooper()).post(
                        new MediaJob(channelHost, "onNoticeTap", map, null, null));
            }
        }
    }

    /**
     * Any grant clears the ring notification; only an ANSWER grant also forwards callId and shape
     * on the ring channel. A null grant does nothing.
     */
    public final void dispatchRingAnswer(RingGrant grant) {

        Object lock = RingGrantStore.lock;
        if (grant == null) {
            return;
        }

        long[] pattern = CallRingController.VIBRATION_PATTERN;

        WakeNotifications.clearRing(this);

        if (grant.kind == GrantKind.ANSWER) {

            WakeNotifications.answerRing(this);

            E4.e_2[] pairs = new E4.e_2[2];
            pairs[0] = new E4.e_2("callId", grant.callId);
            pairs[1] = new E4.e_2("shape", grant.shape);

            Map map =
                    v_2.b0(
                            pairs);

            MediaConfigFactory factory = new MediaConfigFactory(0);

            o4.i_2 channelHost = WakeNotifications.ringChannel;
            if (channelHost != null) {
                new Handler(Looper.getMainLooper())
                        .post(
                                new BranchRunnable(
                                        channelHost,
                                        "onRingAnswer",
                                        map,
                                        factory,
                                        0
                                ));
            }

        }
    }

    /**
     * Open or share one transient plaintext path: mint a `content://` URI for it and
     * hand it to ACTION_VIEW or ACTION_SEND with a one-shot read grant, launching the
     * platform chooser for the share.
     *
     * @param share true = ACTION_SEND, false = ACTION_VIEW.
     */
    public final void shareOrViewFile(io.flutter.plugin.editing.g_2 call,
                                      ResultHandler result,
                                      boolean share) {

        // This is the same tree that resolveSourcePath checks against, so the containment check
        // and the provider roots must name the same directory.
        File exportRoot = new File(getFilesDir(), "artifacts/.plaintext-cache/.export");

        File source = resolveSourcePath(call, result, exportRoot);
        if (source == null) {
            return;
        }

        String mime = (String) call.Y("mime");
        String safeMime = safeMimeType(mime == null ? "application/octet-stream" : mime);

        Uri uri;
        try {
            // The authority is the package name plus ".export" and has to match the FileProvider
            // declared in the manifest, or this throws.
            uri = FileProvider.getUriForFile(this, getPackageName() + ".export", source);

        } catch (IllegalArgumentException e) {
            // The source is outside the declared roots. Resolving names the path
            // shape, so the slug is the throwable TYPE, never its message.
            ErrorLog.logParts(
                    "media hand-off: path outside the provider roots (",
                    e.getClass().getSimpleName(),
                    ")",
                    "ixmelio");
            result.error(
                    "not-exported",
                    "that file is not in the export tree",
                    null);
            return;

        }

        Intent intent;

        if (share) {

            intent = new Intent("android.intent.action.SEND");
            intent.setType(safeMime);
            intent.putExtra("android.intent.extra.STREAM", uri);

        } else {

            intent = new Intent("android.intent.action.VIEW");
            intent.setDataAndType(uri, safeMime);

        }

        // Intent.FLAG_GRANT_READ_URI_PERMISSION is added to the inner intent so the read grant
        // covers the content URI that the receiving app opens.
        intent.addFlags(1);

        if (share) {

            // For a share, the chooser wraps the send intent, so FLAG_ACTIVITY_NEW_TASK goes on
            // the chooser, which is the intent actually started.
            intent = Intent.createChooser(intent, null);
            intent.addFlags(268435456);
        } else {

            intent.addFlags(268435456);
        }

        try {
            startActivity(intent);
            result.success(Boolean.TRUE);
        } catch (ActivityNotFoundException e) {

            WakeNotifications.logInfo("ixmelio",
                    "media hand-off: nothing handles this type ("
                            + e.getClass().getSimpleName()
                            + ")"
            );
            // No handler is reported as success(false) and not as an error, so the caller can tell
            // "nothing opens this type" apart from bad arguments.
            result.success(Boolean.FALSE);
        }
    }

         /**
         * The live-location consent state, read fresh from the system every time it is asked
         * (the user may have flipped it in Settings since the last look).
         *
         *   - `notDetermined`       no grant, no rationale, not marked permanently denied
         *   - `denied`              no grant; a rationale card is warranted
         *   - `permanentlyDenied`   no grant, and the last request resolved as permanently denied
         *   - `servicesOff`         a grant without location services on
         *   - `grantedApproximate`  coarse-only
         *   - `grantedPrecise`      fine location granted
         */
        public final String locationPermissionState() {
            int fineGranted = checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
            boolean fine = fineGranted == 0;

            int coarseGranted = checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
            boolean coarse = coarseGranted == 0;

            LocationManager locationManager2 = getSystemService(LocationManager.class);
            // Without a LocationManager, services are treated as off.
            boolean servicesOn = locationManager2 == null ? false : x0.d_2.b(locationManager2);

            boolean rationale = false;
            String[] perms = WakeNotifications.LOCATION_PERMISSIONS;
            int i = 0;
            while (true) {
                // The loop reads exactly two entries, so LOCATION_PERMISSIONS must hold at least
                // two.
                if (i >= 2) {
                    break;
                }
                if (shouldShowRequestPermissionRationale(perms[i])) {
                    rationale = true;
                    break;
                }
                i++;
            }

            // Set when the last location request resolved to permanentlyDenied.
            boolean permanent = locationPermanentlyDenied;

            // Denial is checked before services, so a user without a grant never sees servicesOff.
            // Having no rationale and no permanent mark cannot be told apart from never having
            // been asked, so it reports notDetermined.
            if (!fine && !coarse) {
                return rationale ? "denied"
                        : (permanent ? "permanentlyDenied" : "notDetermined");
            }

            if (!servicesOn) {
                return "servicesOff";
            }

            return fine ? "grantedPrecise" : "grantedApproximate";
        }

        /**
         * Whether this app may POST notifications
         */
        public final String notificationPermissionState() {
            int sdk = Build.VERSION.SDK_INT;
            boolean runtimeGranted = checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) == 0;

            NotificationManager manager2 = getSystemService(NotificationManager.class);
            boolean appEnabled = false;
            if (manager2 != null) {
                appEnabled = manager2.areNotificationsEnabled();
            }

            // pre-33 there is no runtime prompt: an enabled app notifies, a disabled one
            // is pinned with no request to make.
            if (sdk < 33) {
                return appEnabled ? "granted" : "permanentlyDenied";
            }

            // On 33 and up, a runtime grant with the app's notifications switched off is still
            // reported as permanentlyDenied.
            if (runtimeGranted) {
                return appEnabled ? "granted" : "permanentlyDenied";
            }

            return "denied";
        }

    /**
     * Routes pick results (request codes 4100 to 4355) to the media picker and save
     * results (4500) to the backup document host.
     */
    @Override
    public final void onActivityResult(
            int requestCode,
            int resultCode,
            Intent data) {

        MediaPickerHandler picker = this.pickerChannel;
        int pickBase = 4100;



        // The range is 4100 inclusive to 4356 exclusive, so codes 4100 to 4355 are picks; 4356
        // falls through to the save and super handling.
        if (picker != null && requestCode >= pickBase && requestCode < (pickBase + 256)) {
            MapDispatcher session = picker.activeSession;
            if (session != null) {
                if (!session.ready) {
                    // Only the waiting session whose own code matches gets the result; a stale or
                    // duplicate result is logged and dropped below.
                    if (session.limit == requestCode) {
                        // Collect the picked URIs, the single one and any clip items, without duplicates.
                        List results;
                        if (data == null) {
                            results = F4.s_2.n;
                        } else {
                            // A LinkedHashSet drops a URI repeated between getData and the clip
                            // items and keeps insertion order, so the single URI comes first.
                            AbstractCollection collection = new LinkedHashSet<>();
                            Uri single = data.getData();
                            if (single != null) {
                                collection.add(single);
                            }
                            ClipData clip = null;
                            try {
                                clip = data.getClipData();
                            } catch (Exception e) {
                                // an unreadable clip counts as none
                            }
                            if (clip != null) {
                                int itemCount = clip.getItemCount();
                                for (int i = 0; i < itemCount; i++) {
                                    Uri item = clip.getItemAt(i).getUri();
                                    if (item != null) {
                                        collection.add(item);
                                    }
                                }
                            }
                            results = k_2.E0(collection);
                        }

                        // -1 is Activity.RESULT_OK.
                        if (resultCode == -1) {
                            if (!results.isEmpty()) {
                                // ready is set before the hand-off, so a second result for the
                                // same code cannot start a second task. The session stays active
                                // for that task.
                                session.ready = true;
                                Executor executor = TimedCall.EXECUTOR;

                                executor.execute(
                                        new TaskRunnable(
                                                picker,
                                                results,
                                                session,
                                                3));
                                return;
                            }
                        }

                        // A cancelled or empty pick ends the session and still answers it with
                        // kind "none", so the caller is never left waiting.
                        picker.activeSession = null;
                        session.dispatch(
                                v_2.a0(
                                        new E4.e_2("kind", "none")));
                        return;

                    }
                }
            }
            WakeNotifications.logInfo("MediaPicker",
                    "a pick result arrived with no pick waiting (dropped, nothing opened)");
            // Pick-range codes always stop here and never reach super.
            return;
        }

        PluginHost documentHost = this.documentHost;

        if (documentHost != null) {
            Executor executor2 = (Executor) documentHost.service;
            Uri uri = null;
            int requestCode2 = 4500;
            if (requestCode == requestCode2) {
                // The waiting callback is taken and cleared before branching, so a save result
                // completes it at most once.
                Object killed = documentHost.aux;
                documentHost.aux = null;

                if (data != null)
                {
                    uri = data.getData();
                }

                MediaCallback result = (MediaCallback) killed;

                if (result == null) {
                    WakeNotifications.logInfo("BackupDocument",
                            "a save result arrived with no save waiting " +
                                    "(its document removed)");

                    // With no callback waiting, a confirmed document is still handed to the host.
                    if (resultCode == -1)
                    {
                        if (uri != null)
                        {
                            executor2.execute(new DispatchRunnable(4, documentHost, uri));
                        }
                    }
                }

                else if (resultCode == -1) {
                    if (uri != null)
                    {
                        executor2.execute(new TaskRunnable(result, documentHost, uri, 0));
                    }
                    else
                    {
                        result.complete("dismissed");
                    }
                }
                else
                {
                    result.complete("dismissed");
                }



                return;
            }
        }

        // Pick codes that arrive while no picker channel exists are swallowed here instead of
        // reaching super.
        if (requestCode >= pickBase) {
            if (requestCode < (pickBase + 256)) {
                WakeNotifications.logInfo("ixmelio",
                        "a pick result reached no picker channel (dropped, nothing opened)");
                return;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        Object lock = RingGrantStore.lock;
        // elapsedRealtime is monotonic, so a change to the wall clock cannot move the grant's age.
        // The grant is consumed before super.onCreate, which means launchCall and the cleared ring
        // are in place before the base class starts.
        RingGrant grant = RingGrantStore.consumeRingGrant(getIntent(), SystemClock.elapsedRealtime());

        this.launchCall = grant;
        if (grant != null) {

            long[] pattern = CallRingController.VIBRATION_PATTERN;
            WakeNotifications.clearRing(this);

        }


        // Captured before super.onCreate runs, so it reflects the bundle this launch received.
        this.restoredFromState = savedInstanceState != null;

        super.onCreate(savedInstanceState);
    }

    @Override
    public final void onNewIntent(Intent intent) {
        g_2.e(intent, "intent");

        super.onNewIntent(intent);

        // setIntent makes later getIntent calls see this intent, not the one the activity was
        // launched with.
        setIntent(intent);

        // The notice tap runs first and strips its extras, so the router and share host never see
        // the conversation or tap key.
        handleNoticeTap(intent);

        Object lock = RingGrantStore.lock;
        RingGrant grant = RingGrantStore.consumeRingGrant(intent, SystemClock.elapsedRealtime());
        dispatchRingAnswer(grant);

        IntentRouter router2 = this.intentRouter;
        if (router2 != null)
        {
            router2.route(intent, false);
        }

        PluginHost share = this.shareHost;
        if (share != null)
        {
            share.handleIntent(intent, false);
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode,
                                                 String[] permissions,
                                                 int[] grantResults) {

        g_2.e(permissions, "permissions");
        g_2.e(grantResults, "grantResults");

        if (requestCode == 4044) {
            // A result with no pending call is ignored; the field is cleared before replying, so a
            // late duplicate also finds nothing.
            ResultHandler location = pendingLocationPermission;
            if (location == null) {
                return;
            }
            pendingLocationPermission = null;

            // The state is re-read from the system instead of trusted from grantResults, so a
            // coarse-only grant is reported as grantedApproximate.
            boolean fine = checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == 0;
            boolean coarse = checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == 0;

            LocationManager locationManager3 = getSystemService(LocationManager.class);
            boolean servicesOn = locationManager3 == null ? false : x0.d_2.b(locationManager3);

            boolean rationale = false;
            String[] perms = WakeNotifications.LOCATION_PERMISSIONS;
            for (int i = 0; i < 2; i++) {
                if (shouldShowRequestPermissionRationale(perms[i])) {
                    rationale = true;
                    break;
                }
            }

            // Right after a request, a refusal with no rationale to show is permanent.
            String state;
            if (!fine && !coarse) {
                state = rationale ? "denied" : "permanentlyDenied";
            } else if (!servicesOn) {
                state = "servicesOff";
            } else {
                state = fine ? "grantedPrecise" : "grantedApproximate";
            }
            // This flag is what locationPermissionState later uses to tell permanentlyDenied apart
            // from notDetermined.
            locationPermanentlyDenied = state.equals("permanentlyDenied");
            location.success(state);
            return;
        }

        // Notification completion: granted, denied, or permanently denied.
        if (requestCode == 4043) {
            ResultHandler notification = pendingNotificationResult;
            if (notification == null) {
                return;
            }
            pendingNotificationResult = null;
            String status = "permanentlyDenied";

            // Granted needs both the dialog's grant and the app's notifications enabled;
            // a refusal with no rationale to show is permanent.
            boolean dialogGranted = grantResults.length != 0 && grantResults[0] == 0;
            boolean rationale = shouldShowRequestPermissionRationale("android.permission.POST_NOTIFICATIONS");

            Object systemService = getSystemService(NotificationManager.class);
            NotificationManager manager = (NotificationManager) systemService;

            boolean settled = manager != null ? manager.areNotificationsEnabled() : false;

            if (dialogGranted) {
                if (settled) {
                    status = "granted";
                }
            } else if (rationale) {
                status = "denied";
            }
            notification.success(status);
            return;
        }

        // Microphone (4041) and camera (4042) completion: granted, denied, or permanently denied.
        if (requestCode != 4041) {
            if (requestCode != 4042) {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
            }
        }
        ResultHandler micResult;
        if (requestCode == 4041) {
            micResult = pendingMicPermission;
            pendingMicPermission = null;
        } else {
            micResult = pendingCameraPermission;
            pendingCameraPermission = null;
        }
        if (micResult == null) {
            return;
        }

        String perm;
        if (requestCode == 4041) {
            perm = "android.permission.RECORD_AUDIO";
        } else {
            perm = "android.permission.CAMERA";
        }
        boolean granted;
        // An empty grantResults, as from a dismissed dialog, counts as not granted and, with no
        // rationale, reports permanentlyDenied.
        if (grantResults.length != 0 && grantResults[0] == 0) {
            granted = true;
        } else {
            granted = false;
        }
        boolean rationale = !granted && shouldShowRequestPermissionRationale(perm);

        String state = "permanentlyDenied";
        if (granted) {
            state = "granted";
        } else {
            if (rationale) {
                state = "denied";
            }
        }
        micResult.success(state);
    }

}
