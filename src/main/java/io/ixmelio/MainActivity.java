/*
 * Hosts the Flutter engine and connects it to platform features. configureFlutterEngine registers
 * the method and event channels under the io.ixmelio/ prefix, publishes several of them through
 * WakeNotifications statics for receivers and services, and caches the engine;
 * cleanupFlutterEngine undoes this for the cached engine. Notification taps, ring answers, links
 * and shares arrive on intents: onCreate captures them before the engine exists, and
 * configureFlutterEngine or onNewIntent hands them on. onActivityResult and
 * onRequestPermissionsResult match request codes to pending ResultHandler fields and clear each
 * field before answering it. Files under the export tree are opened or shared through a
 * FileProvider with a vetted MIME type.
 */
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
import app.media2.TimedCall;
import app.media2.AudioFocusManager;
import app.media2.LocationFixSession;
import app.media2.CallRingController;
import app.media2.ActivityAction;
import app.media2.BranchRunnable;
import app.media2.FileDropTask;
import app.media2.MediaConfigFactory;
import app.media2.ResultHandler;
import app.media2.RingGrantStore;
import app.media2.ReadAloudController;
import app.media2.MediaDropListener;
import app.media2.MediaCallback;

import routing.IntentRouter;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.Charsets;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

import io.ixmelio.platform.PluginHost;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.core.content.FileProvider;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngineCache;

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
import kotlin.Pair;
import kotlin.collections.EmptyList;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public final class MainActivity extends FlutterActivity {

    /**
     * Regex.matches needs the whole string to fit the pattern, so a type with parameters fails.
     * For example, "text/plain; charset=utf-8" fails and degrades to application/octet-stream.
     */
    public static final Regex MIME_TOKEN_PATTERN =
            new Regex("^[A-Za-z0-9!#%&'*+.^_`|~-]+/[A-Za-z0-9!#%&'*+.^_`|~-]+");

    /**
     * Entries are compared against the lower-cased type, so case variants of these installer and
     * disk-image types are caught too.
     */
    public static final Set BLOCKED_MIME_TYPES = ArraysKt.toSet(new String[]{
            "application/vnd.android.package-archive",
            "application/x-msdownload",
            "application/x-msi",
            "application/x-ms-installer",
            "application/x-apple-diskimage",
    });

    public static String safeMimeType(String mime) {
        // Absent, malformed, or dangerous types degrade to the generic type so the
        // artifact still shares.
        if (!MIME_TOKEN_PATTERN.matches(mime) || StringsKt.contains(mime, '*', false)) {
            return "application/octet-stream";
        }
        String lower = mime.toLowerCase(Locale.ROOT);
        Intrinsics.checkNotNullExpressionValue(lower, "toLowerCase(...)");
        return BLOCKED_MIME_TYPES.contains(lower)
                ? "application/octet-stream"
                : mime;
    }

    /**
     * Returns the source file, or null after already reporting an error to result, so a caller
     * only needs to return on null.
     */
    public static File resolveSourcePath(
            MethodCall call,
            ResultHandler result,
            File exportRoot) {

        String path = call.argument("sourcePath");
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
            // Only the exception class is logged, never the path.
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

        Intrinsics.checkNotNull(underSource);
        // Both paths are canonical, so ".." segments and symlinks are resolved before this test.
        // The "/" suffix makes a sibling such as ".exportX/a" fail, and the root itself also fails
        // because only entries below it match.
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

    /**
     * Shared by the device and feedback channel handlers.
     */
    public final ScreenOnFlags lazyValue = new ScreenOnFlags(new ActivityAction(this, 2));
    
    /**
     * A single worker thread, so tasks submitted to it run one at a time, in submission order.
     */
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

    /**
     * Set in onCreate from whether a saved-state bundle arrived. configureFlutterEngine reads it
     * to avoid re-handling the launch notice tap.
     */
    public boolean restoredFromState;

    /**
     * Ring grant taken from the launch intent in onCreate. It is held until configureFlutterEngine
     * dispatches it and clears it.
     */
    public RingGrant launchCall;

    /**
     * Waits for request code 4041; the camera and notification handlers below wait for 4042 and
     * 4043. Each is nulled before it is answered, so a handler replies only once.
     */
    public ResultHandler pendingMicPermission;
    public ResultHandler pendingCameraPermission;
    public ResultHandler pendingNotificationResult;

    /**
     * locationPermissionState uses this to tell permanentlyDenied from notDetermined when the
     * system shows no rationale. Only onRequestPermissionsResult writes it.
     */
    public boolean locationPermanentlyDenied;
    /**
     * Answered under request code 4044.
     */
    public ResultHandler pendingLocationPermission;


    public MainActivity() {
        ExecutorService service = Executors.newSingleThreadExecutor();
        Intrinsics.checkNotNullExpressionValue(service, "newSingleThreadExecutor(...)");
        this.executor = service;
    }

    /**
     * Stop the pending location fix, then resolve the pending call to
     * `{ ok: false, failure: 'cancelled' }`.
     */
    public final void cancelPendingPick() {

        // finished is set before cancelPending, so a session that has already finished is not
        // cancelled again. Both fields are cleared even when they were already null.
        LocationFixSession pending = this.pendingCapture;
        if (pending != null) {
            if (!pending.finished) {
                pending.finished = true;
                pending.cancelPending();
            }
        }
        this.pendingCapture = null;

        ResultHandler result = this.pendingCancelResult;
        if (result != null) {
            result.success(
                    MapsKt.mapOf(new Pair[]{
                            new Pair("ok", Boolean.FALSE),
                            new Pair("failure", "cancelled")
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

            // Both extras are removed whatever their values, so a later pass over this same Intent
            // object finds nothing to forward.
            intent.removeExtra("io.ixmelio.wake.conversation");
            intent.removeExtra("io.ixmelio.wake.tap_key");

            if (id != null) {
                if (key != null) {
                    Charset charset = Charsets.UTF_8;

                    byte[] bytesA = key.getBytes(charset);
                    Intrinsics.checkNotNullExpressionValue(bytesA, "getBytes(...)");

                    byte[] bytesB = helper.getOrCreateTapKey(this).getBytes(charset);
                    Intrinsics.checkNotNullExpressionValue(bytesB, "getBytes(...)");

                    // isEqual compares the whole arrays rather than stopping at the first
                    // differing byte.
                    if (MessageDigest.isEqual(bytesA, bytesB)) {
                        conversation = id;
                    } else {
                        WakeNotifications.logWarn("ixmelio", "notice tap: a conversation arrived without this app's key; ignored");
                    }
                } else {
                    WakeNotifications.logWarn("ixmelio", "notice tap: a conversation arrived without this app's key; ignored");
                }
            }
        }
        if (conversation != null) {
            // A null channel means no configured engine has published it, and the tap is dropped.
            MethodChannel channelHost = WakeNotifications.noticeChannel;
            if (channelHost != null) {
                Map map = MapsKt.mapOf(new Pair("conversation", conversation));

                // Channel calls are posted to the main looper because Flutter method channels must
                // be invoked on the platform thread.
                new Handler(Looper.getMainLooper()).post(
                        new FileDropTask(channelHost, "onNoticeTap", map, null, null));
            }
        }
    }

    public final void dispatchRingAnswer(RingGrant grant) {

        // A null grant comes from an intent that carried none, and does nothing.
        if (grant == null) {
            return;
        }

        // Any grant stops the ringing notification. Only an ANSWER grant also shows the activity
        // over the lock screen and sends onRingAnswer with the call id and shape.
        WakeNotifications.cancelCallRing(this);

        if (grant.kind == GrantKind.ANSWER) {

            WakeNotifications.enableShowOverLock(this);

            Map map =
                    MapsKt.mapOf(
                            new Pair("callId", grant.callId), new Pair("shape", grant.shape));

            MediaConfigFactory factory = new MediaConfigFactory(0);

            MethodChannel channelHost = WakeNotifications.ringChannel;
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
    public final void shareOrViewFile(MethodCall call,
                                      ResultHandler result,
                                      boolean share) {

        // resolveSourcePath checks containment in this tree before getUriForFile is asked.
        File exportRoot = new File(getFilesDir(), "artifacts/.plaintext-cache/.export");

        File source = resolveSourcePath(call, result, exportRoot);
        if (source == null) {
            return;
        }

        String mime = call.argument("mime");
        // A missing mime becomes the generic type, so safeMimeType always receives a string.
        String safeMime = safeMimeType(mime == null ? "application/octet-stream" : mime);

        Uri uri;
        try {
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

        // Grants the receiving app read access to this one URI for the life of the intent.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        if (share) {

            // NEW_TASK is set on the chooser intent itself, because the chooser is what
            // startActivity launches.
            intent = Intent.createChooser(intent, null);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        try {
            startActivity(intent);
            // true means an activity was started, not that the file was opened or sent.
            result.success(Boolean.TRUE);
        } catch (ActivityNotFoundException e) {

            WakeNotifications.logInfo("ixmelio",
                    "media hand-off: nothing handles this type ("
                            + e.getClass().getSimpleName()
                            + ")"
            );
            // A missing handler answers false rather than an error, so Dart can tell "no app for
            // this type" apart from bad arguments.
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
            // The order of checks decides the state: no grant at all is judged first, then
            // location services, then precision. For example, coarse only with services on gives
            // grantedApproximate, and fine granted with services off gives servicesOff.
            boolean fine = checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;

            boolean coarse = checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;

            LocationManager locationManager2 = getSystemService(LocationManager.class);
            // A missing LocationManager counts as services off.
            boolean servicesOn = locationManager2 == null ? false : app.location.LocationSettings.isLocationEnabled(locationManager2);

            boolean rationale = false;
            String[] perms = WakeNotifications.LOCATION_PERMISSIONS;
            int i = 0;
            while (true) {
                // Only the first two entries of LOCATION_PERMISSIONS are checked, and one with a
                // rationale is enough.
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

            // A rationale wins over the remembered flag, since the system would still show the
            // request again.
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
            // A missing NotificationManager counts as notifications disabled. On API 33 and above,
            // a runtime grant with notifications switched off for the app still reports
            // permanentlyDenied. A missing grant reports denied, never notDetermined.
            boolean runtimeGranted = checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;

            NotificationManager manager2 = getSystemService(NotificationManager.class);
            boolean appEnabled = false;
            if (manager2 != null) {
                appEnabled = manager2.areNotificationsEnabled();
            }

            // pre-33 there is no runtime prompt: an enabled app notifies, a disabled one
            // is pinned with no request to make.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                return appEnabled ? "granted" : "permanentlyDenied";
            }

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



        // Pick request codes span 4100 to 4355. A result in that range is always consumed here,
        // even when no session matches, and never reaches the super call.
        if (picker != null && requestCode >= pickBase && requestCode < (pickBase + 256)) {
            MapDispatcher session = picker.activeSession;
            if (session != null) {
                if (!session.ready) {
                    // session.limit holds the request code of the pick in flight. A result for
                    // another code, or for a session already marked ready, falls through to the
                    // dropped-result log below.
                    if (session.limit == requestCode) {
                        // Collect the picked URIs, the single one and any clip items, without duplicates.
                        List results;
                        if (data == null) {
                            results = EmptyList.INSTANCE;
                        } else {
                            // A LinkedHashSet keeps first-seen order and drops a URI that appears
                            // both as data and as a clip item. For example, data A with clip items
                            // [A, B] gives [A, B].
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
                            results = CollectionsKt.toList(collection);
                        }

                        // A cancel, a non-OK code or an empty list clears the session and answers
                        // kind none.
                        if (resultCode == Activity.RESULT_OK) {
                            if (!results.isEmpty()) {
                                // ready is set before the background task starts, so a second
                                // result for the same code is dropped.
                                session.ready = true;
                                TimedCall.EXECUTOR.execute(
                                        new TaskRunnable(
                                                picker,
                                                results,
                                                session,
                                                3));
                                return;
                            }
                        }

                        picker.activeSession = null;
                        session.dispatch(
                                MapsKt.mapOf(
                                        new Pair("kind", "none")));
                        return;

                    }
                }
            }
            WakeNotifications.logInfo("MediaPicker",
                    "a pick result arrived with no pick waiting (dropped, nothing opened)");
            return;
        }

        PluginHost documentHost = this.documentHost;

        if (documentHost != null) {
            Executor executor2 = (Executor) documentHost.service;
            Uri uri = null;
            int requestCode2 = 4500;
            // Save results use request code 4500. The waiting callback is taken from aux and
            // cleared first, so a later duplicate finds none.
            if (requestCode == requestCode2) {
                Object killed = documentHost.aux;
                documentHost.aux = null;

                if (data != null)
                {
                    uri = data.getData();
                }

                MediaCallback result = (MediaCallback) killed;

                // With no callback waiting, an OK result that carries a URI is still handed to a
                // DispatchRunnable on the host's executor.
                if (result == null) {
                    WakeNotifications.logInfo("BackupDocument",
                            "a save result arrived with no save waiting " +
                                    "(its document removed)");

                    if (resultCode == Activity.RESULT_OK)
                    {
                        if (uri != null)
                        {
                            executor2.execute(new DispatchRunnable(4, documentHost, uri));
                        }
                    }
                }

                else if (resultCode == Activity.RESULT_OK) {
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

        // Reached only when the picker channel is null, because a non-null picker returns above
        // for this range.
        if (requestCode >= pickBase) {
            if (requestCode < (pickBase + 256)) {
                WakeNotifications.logInfo("ixmelio",
                        "a pick result reached no picker channel (dropped, nothing opened)");
                return;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /** CallRingEntryActivity takes an engine cached under this id to mean that the app runs. */
    public static final String ENGINE_ID = "ixmelio_main_engine";

    /** The connectivity stream's handler: MultiTypeWrapper's role over a NetworkMonitor. */
    public app.library.MultiTypeWrapper connectivity;

    /**
     * Registers every channel on the new engine, points the process statics through which
     * receivers and services reach Dart at the channel of their feature, caches the engine, and
     * then hands on what onCreate kept for this moment.
     */
    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);
        BinaryMessenger messenger = flutterEngine.getDartExecutor();
        android.content.Context appContext = getApplicationContext();

        // shareHost handles calls on its channel field and documentHost on its pending field. Both
        // must exist before handleShareIntent runs below, and before onActivityResult can route
        // save results.
        shareHost = new PluginHost(this, messenger, 2);
        ((MethodChannel) shareHost.channel).setMethodCallHandler(shareHost);
        documentHost = new PluginHost(this, messenger, 1);
        ((MethodChannel) documentHost.pending).setMethodCallHandler(documentHost);
        pickerChannel = new MediaPickerHandler(this, messenger);
        pickerChannel.channel.setMethodCallHandler(pickerChannel);
        app.media2.MediaPrepareHandler prepare = new app.media2.MediaPrepareHandler(appContext, messenger);
        prepare.channel.setMethodCallHandler(prepare);
        // Dropped and pasted media is one more way in beside the pickers, so each item's outcome
        // goes to the picker's Dart side.
        mediaSink = new MediaDropListener(this, pickerChannel.channel);
        // Drops land on the view that the Flutter view fills.
        getWindow().getDecorView().findViewById(android.R.id.content).setOnDragListener(mediaSink);

        // The array index becomes the handler's kind, so reordering these names changes which kind
        // each channel gets. For example, "camera" is kind 3.
        String[] permissionChannels = {"log_level", "microphone", "files", "camera", "location", "notifications"};
        for (int kind = 0; kind < permissionChannels.length; kind++) {
            channel(messenger, permissionChannels[kind], new app.media2.PermissionChannelHandler(this, kind));
        }
        // core keeps the same order, so core[2] is call_ring, core[3] fcm_wake_link and core[4]
        // delivered_notices for the statics set below.
        String[] coreChannels = {"background_download", "background_flush", "call_ring", "fcm_wake_link", "delivered_notices", "reminder"};
        MethodChannel[] core = new MethodChannel[coreChannels.length];
        for (int kind = 0; kind < coreChannels.length; kind++) {
            core[kind] = channel(messenger, coreChannels[kind], new app.media2.IxmelioChannelHandler(this, kind));
        }

        // Read aloud keeps the screen on while a job plays (its event sink) and opens the pages
        // that add a voice through this activity.
        callSession = new ReadAloudController(this, new ActivityAction(this, 6));
        // bridge is the read-aloud controller's own audio focus object, not a separate one.
        bridge = callSession.audioFocus;
        channel(messenger, "device", new app.media2.CallDispatcher(lazyValue, this, 0));
        channel(messenger, "read_aloud", new app.media2.CallDispatcher(1, callSession, new ActivityAction(this, 0)));
        MethodChannel update = channel(messenger, "update", new app.media2.CallDispatcher(this, this, 2));
        // A CPU hold also keeps the screen on, under the device-link reason.
        channel(messenger, "wake_lock", new app.media2.CallDispatcher(3, new ActivityAction(this, 7), new app.media2.ChannelWakeLock(appContext)));
        MethodChannel wakeLink = channel(messenger, "wake_link",
                new app.media2.CallDispatcher(new app.media2.DistributorBridge(appContext, (byte) 0), appContext, 4));
        channel(messenger, "feedback", new app.dispatch.CallbackDispatcher(0, new app.media2.FeedbackMethodHandler(lazyValue)));
        MethodChannel links = new MethodChannel(messenger, "io.ixmelio/links");
        intentRouter = new IntentRouter(this, links);
        links.setMethodCallHandler(intentRouter);
        connectivity = new app.library.MultiTypeWrapper(6, new app.media2.NetworkMonitor(appContext));
        new EventChannel(messenger, "io.ixmelio/connectivity").setStreamHandler(connectivity);
        ringtone = new CallRingController(this);

        // The statics are filled only after every channel exists, and the engine is cached last.
        // Code that checks the cache then finds the channels already published.
        WakeNotifications.coreContext = appContext;
        WakeNotifications.fcmWakeLinkChannel = core[3];
        WakeNotifications.ringChannel = core[2];
        WakeNotifications.noticeChannel = core[4];
        WakeNotifications.wakeLinkChannel = wakeLink;
        app.media2.InstallStatusNotifier.liveChannel = update;
        FlutterEngineCache.getInstance().put(ENGINE_ID, flutterEngine);

        // Cold start: the launch intent gets what onNewIntent gives a later one. A state restore
        // means the intent was handled when it first arrived.
        Intent launch = getIntent();
        if (!restoredFromState) {
            handleNoticeTap(launch);
        }
        // launchCall is cleared before dispatch, so a later configuration of this activity does
        // not answer the same ring again.
        RingGrant grant = launchCall;
        launchCall = null;
        dispatchRingAnswer(grant);
        // restoredFromState tells the router and share host that the launch intent was seen before
        // the restore.
        intentRouter.route(launch, restoredFromState);
        shareHost.handleShareIntent(launch, restoredFromState);
    }

    /**
     * Prefixes every name with io.ixmelio/; for example, "camera" becomes io.ixmelio/camera.
     */
    private static MethodChannel channel(BinaryMessenger messenger, String name, MethodChannel.MethodCallHandler handler) {
        MethodChannel channel = new MethodChannel(messenger, "io.ixmelio/" + name);
        channel.setMethodCallHandler(handler);
        return channel;
    }

    /** The engine is going: receivers and services find no running core any more. */
    @Override
    public void cleanupFlutterEngine(FlutterEngine flutterEngine) {
        // Only the engine cached as the running one clears the statics, so a newer activity's stay.
        FlutterEngineCache cache = FlutterEngineCache.getInstance();
        if (cache.get(ENGINE_ID) == flutterEngine) {
            cache.remove(ENGINE_ID);
            WakeNotifications.fcmWakeLinkChannel = null;
            WakeNotifications.ringChannel = null;
            WakeNotifications.noticeChannel = null;
            WakeNotifications.wakeLinkChannel = null;
            WakeNotifications.coreContext = null;
            app.media2.InstallStatusNotifier.liveChannel = null;
        }
        // A stream that Dart still listens to would leave its network callback registered.
        if (connectivity != null && ((app.media2.NetworkMonitor) connectivity.delegate).networkCallback != null) {
            connectivity.onCancel(null);
        }
        if (callSession != null) {
            // Cancels any read-aloud job and shuts down the speech engine if one exists.
            callSession.cancelJob("engine gone", true);
            if (callSession.speech != null) {
                callSession.speech.shutdown();
            }
        }
        if (ringtone != null) {
            // Ringing stops first, then the worker thread quits once its due messages have run.
            ringtone.stopRinging();
            ringtone.workerThread.quitSafely();
        }
        super.cleanupFlutterEngine(flutterEngine);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        // Both fields are set before super.onCreate, because FlutterActivity configures the engine
        // inside that call and configureFlutterEngine reads them. The ringing notification is
        // cancelled at once for any grant.
        RingGrant grant = RingGrantStore.consumeRingGrant(getIntent(), SystemClock.elapsedRealtime());

        this.launchCall = grant;
        if (grant != null) {

            WakeNotifications.cancelCallRing(this);

        }


        this.restoredFromState = savedInstanceState != null;

        super.onCreate(savedInstanceState);
    }

    @Override
    public final void onNewIntent(Intent intent) {
        Intrinsics.checkNotNullParameter(intent, "intent");

        super.onNewIntent(intent);

        // getIntent now returns this newest intent.
        setIntent(intent);

        handleNoticeTap(intent);

        RingGrant grant = RingGrantStore.consumeRingGrant(intent, SystemClock.elapsedRealtime());
        dispatchRingAnswer(grant);

        // The router and share host stay null until the engine is configured. Until then, links
        // and shares on a new intent are not routed.
        IntentRouter router2 = this.intentRouter;
        if (router2 != null)
        {
            // false, because a new intent is never a restored one.
            router2.route(intent, false);
        }

        PluginHost share = this.shareHost;
        if (share != null)
        {
            share.handleShareIntent(intent, false);
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode,
                                                 String[] permissions,
                                                 int[] grantResults) {

        Intrinsics.checkNotNullParameter(permissions, "permissions");
        Intrinsics.checkNotNullParameter(grantResults, "grantResults");

        // Recomputes the state from the system rather than from grantResults, because fine and
        // coarse location can be granted independently.
        if (requestCode == 4044) {
            ResultHandler location = pendingLocationPermission;
            if (location == null) {
                return;
            }
            pendingLocationPermission = null;

            boolean fine = checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
            boolean coarse = checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;

            LocationManager locationManager3 = getSystemService(LocationManager.class);
            boolean servicesOn = locationManager3 == null ? false : app.location.LocationSettings.isLocationEnabled(locationManager3);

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
            // Unlike locationPermissionState, no grant with no rationale is reported as
            // permanentlyDenied here. That outcome is stored for later reads, and any other
            // outcome clears the flag.
            if (!fine && !coarse) {
                state = rationale ? "denied" : "permanentlyDenied";
            } else if (!servicesOn) {
                state = "servicesOff";
            } else {
                state = fine ? "grantedPrecise" : "grantedApproximate";
            }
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
            boolean dialogGranted = grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            boolean rationale = shouldShowRequestPermissionRationale("android.permission.POST_NOTIFICATIONS");

            NotificationManager manager = getSystemService(NotificationManager.class);

            boolean settled = manager != null ? manager.areNotificationsEnabled() : false;

            // For example, a dialog grant with the app's notifications switched off stays
            // permanentlyDenied, and a refusal with a rationale gives denied.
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
        // The request code selects both the pending handler and the permission tested for a
        // rationale. Each handler is cleared before it is answered.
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
        // An empty grantResults counts as a refusal.
        if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            granted = true;
        } else {
            granted = false;
        }
        // A refusal with no rationale to show is reported as permanentlyDenied.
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
