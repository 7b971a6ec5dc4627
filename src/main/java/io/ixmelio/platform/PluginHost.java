/*
 * Gathers unrelated helpers behind one class whose kind, set at construction, fixes what the seven
 * untyped fields hold and which methods make sense. For share intake, handleShareIntent accepts a
 * share whose nonce matches the stored one, keeps at most two shares under random ids and
 * announces the newest; onMethodCall then answers takePending, stage and release against that map.
 * For backup saving, onMethodCall answers save by opening a create-document picker for a file
 * staged in the cache directory. get() builds either a provider-backed object or a video encoder
 * configuration, q() picks between two asset loaders, and the two spec builders read the fields as
 * builder slots.
 */
package io.ixmelio.platform;

import app.media2.DistributorBridge;
import app.media2.ActivityStarter;
import app.media2.BranchRunnable;
import app.media2.CacheLimits;
import app.media2.ContextSourceFactory;
import app.media2.CallArgs;
import app.media2.MediaCallback;
import app.media2.ResultHandler;
import app.media2.ShareDescriptor;
import app.media2.SharedState;
import app.media2.TimedCall;
import app.media2.WakeNotifications;
import app.ixmelio.core.DeferredValue;
import app.ixmelio.core.MethodCallDispatcher;
import app.worker.ErrorLog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.ColorSpace;
import android.graphics.Rect;
import android.media.metrics.LogSessionId;
import android.os.BadParcelableException;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Range;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.media3.transformer.ImageAssetLoader;

import io.flutter.embedding.engine.plugins.lifecycle.HiddenLifecycleReference;
import io.ixmelio.MainActivity;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Pair;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function2;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.collections.MapsKt;
import kotlin.collections.ArraysKt;
import kotlin.text.StringsKt;
import kotlin.text.Charsets;
import com.google.common.util.concurrent.MoreExecutors;
import dagger.internal.Factory;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import javax.inject.Provider;

/**
 * Each method casts the Object fields to the types its own kind stores, so calling a method on an
 * instance built for another kind can fail with a ClassCastException or a NullPointerException.
 */
public final class PluginHost
implements MethodChannel.MethodCallHandler, Factory, l4.b_2, B0.d_2, k2.b_2 {
    /**
     * The value is fixed per constructor: 0, 5, 6, 7 and 9 by their own constructors, 2 or any
     * other value through the MainActivity constructor, and any value through PluginHost(int).
     * get() and onMethodCall switch on it.
     */
    public final int kind;
    /**
     * These seven untyped fields change meaning with kind. The constructors show what each kind
     * puts in them, and the spec builders read them as builder slots.
     */
    public Object aux;
    public Object channel;
    public Object handler;
    public Object owner;
    public Object pending;
    public Object service;
    public Object store;

    /**
     * Leaves every field null, so buildVideoSpec or buildAudioSpec reports each required property
     * as missing until it is assigned.
     */
    public PluginHost(int kind) {
        this.kind = kind;
    }

    /**
     * Gives a share the same four keys for both shareArrived and takePending. files holds only the
     * number of uris, so a share with three URIs gives files = 3.
     */
    public static Map toShareMap(String id, ShareDescriptor descriptor) {
        Pair[] entries = new Pair[4];
        entries[0] = new Pair("id", id);
        Integer fileCount = ((List) descriptor.uris).size();
        entries[1] = new Pair("files", fileCount);
        String text = descriptor.text;
        entries[2] = new Pair("text", text);
        Map refusals = descriptor.refusals;
        entries[3] = new Pair("refusals", refusals);
        return MapsKt.mapOf(entries);
    }

    public final K.n buildVideoSpec() {
        String missing;
        // Field roles here: owner is the resolution, channel the original resolution, handler the
        // dynamic range, service the session type, store the frame rate range and aux zslDisabled.
        // pending holds optional options and is not checked.
        if ((Size) this.owner == null) {
            missing = " resolution";
        } else {
            missing = "";
        }
        // Names pile up with a leading space, so a missing resolution and sessionType give the
        // message "Missing required properties: resolution sessionType".
        if ((Size) this.channel == null) {
            missing = missing.concat(" originalConfiguredResolution");
        }
        if ((E.F_2) this.handler == null) {
            missing = ErrorLog.concat(missing, " dynamicRange");
        }
        if ((Integer) this.service == null) {
            missing = ErrorLog.concat(missing, " sessionType");
        }
        if ((Range) this.store == null) {
            missing = ErrorLog.concat(missing, " expectedFrameRateRange");
        }
        if ((Boolean) this.aux == null) {
            missing = ErrorLog.concat(missing, " zslDisabled");
        }
        if (missing.isEmpty()) {
            Size resolution = (Size) this.owner;
            Size originalResolution = (Size) this.channel;
            E.F_2 dynamicRange = (E.F_2) this.handler;
            Integer sessionType = (Integer) this.service;
            Range frameRateRange = (Range) this.store;
            K.V_2 options = (K.V_2) this.pending;
            Boolean zslDisabled = (Boolean) this.aux;
            K.n spec = new K.n(resolution, originalResolution, dynamicRange, sessionType, frameRateRange, options, zslDisabled);
            return spec;
        }
        throw new IllegalStateException("Missing required properties:" + missing);
    }

    public final i0.b_2 buildAudioSpec() {
        String missing;
        // Field roles here: owner is the mime type, channel the profile, handler the input
        // timebase, service the bitrate, store the capture sample rate, pending the encode sample
        // rate and aux the channel count. channel is not in the missing list.
        if ((String) this.owner == null) {
            missing = " mimeType";
        } else {
            missing = "";
        }
        if ((K.W0_2) this.handler == null) {
            missing = ErrorLog.concat(missing, " inputTimebase");
        }
        if ((Integer) this.service == null) {
            missing = ErrorLog.concat(missing, " bitrate");
        }
        if ((Integer) this.store == null) {
            missing = ErrorLog.concat(missing, " captureSampleRate");
        }
        if ((Integer) this.pending == null) {
            missing = ErrorLog.concat(missing, " encodeSampleRate");
        }
        if ((Integer) this.aux == null) {
            missing = ErrorLog.concat(missing, " channelCount");
        }
        if (missing.isEmpty()) {
            int profile;
            String mimeType;
            i0.b_2 spec = new i0.b_2(mimeType = (String) this.owner, profile = (Integer) this.channel, (K.W0_2) this.handler, (Integer) this.service, (Integer) this.store, (Integer) this.pending, (Integer) this.aux);
            // The AAC check runs after the spec is built: mime type audio/mp4a-latm with profile
            // -1 is rejected, while any other mime type accepts -1.
            if (Objects.equals(mimeType, "audio/mp4a-latm") && profile == -1) {
                throw new IllegalArgumentException("Encoder mime set to AAC, but no AAC profile was provided.");
            }
            return spec;
        }
        throw new IllegalStateException("Missing required properties:" + missing);
    }

    /**
     * Accepts a share only when the intent carries a nonce equal to the one stored with
     * SharedState.pending. A null intent, skip, or a relaunch from recents ends without a share.
     */
    public final void handleShareIntent(Intent intent, boolean skip) {
        ShareDescriptor share = null;
        // 0x100000: the intent was relaunched from the recents list
        if (intent != null && !skip && (intent.getFlags() & 0x100000) == 0) {
            Object lock = SharedState.lock;
            String nonce = null;
            try {
                // Unreadable extras can throw BadParcelableException, which is treated as if there
                // were no nonce.
                nonce = intent.getStringExtra("io.ixmelio.share.nonce");
            } catch (BadParcelableException badParcelableException) {}
            if (nonce != null) {
                // The nonce extra is dropped before matching, so handling the same intent again
                // finds no nonce.
                intent.removeExtra("io.ixmelio.share.nonce");
                synchronized (SharedState.lock) {
                    Pair pendingShare = SharedState.pending;
                    if (pendingShare != null) {
                        String expected = (String) pendingShare.getFirst();
                        ShareDescriptor candidate = (ShareDescriptor) pendingShare.getSecond();
                        Charset charset = Charsets.UTF_8;
                        byte[] expectedBytes = expected.getBytes(charset);
                        byte[] nonceBytes = nonce.getBytes(charset);
                        // constant-time comparison of the nonce
                        if (MessageDigest.isEqual(expectedBytes, nonceBytes)) {
                            // A match consumes the pending share; a wrong nonce leaves it in place
                            // for a later intent.
                            SharedState.pending = null;
                            share = candidate;
                        }
                    }
                }
            }
        }
        if (share == null) {
            return;
        }
        // The id is 16 SecureRandom bytes joined with no separator and no length limit (-1), each
        // byte rendered by MethodCallDispatcher(26).
        byte[] idBytes = new byte[16];
        ((SecureRandom) this.aux).nextBytes(idBytes);
        String id = ArraysKt.joinToString(idBytes, "", "", "", -1, "...", (kotlin.jvm.functions.Function1) new MethodCallDispatcher(26));
        ((LinkedHashMap) this.store).put(id, share);
        // keep only the two newest shares, closing the evicted ones
        while (((LinkedHashMap) this.store).size() > 2) {
            LinkedHashMap shares = (LinkedHashMap) this.store;
            Set keys = shares.keySet();
            // LinkedHashMap keeps insertion order, so the first key is the oldest; adding a third
            // share evicts the first one that was added.
            ShareDescriptor evicted = (ShareDescriptor) shares.remove(CollectionsKt.first(keys));
            if (evicted != null) {
                evicted.closeOpened();
            }
        }
        // pending holds only the newest id until takePending reads it. The same share is also
        // pushed to Dart through shareArrived, with a ResultHandler bound to this id.
        this.pending = id;
        WakeNotifications.logInfo("ShareIntake", "a share arrived (" + ((List) share.uris).size() + " files)");
        ((MethodChannel) this.channel).invokeMethod("shareArrived", toShareMap(id, share), new ResultHandler(2, this, id));
    }

    @Override
    public Object get() {
        // Kind 5 pulls each dependency from its provider on every call, so each get() builds a new
        // P2.h_2. Any other kind, such as 7 from its constructor, resolves a video encoder
        // configuration.
        switch (this.kind) {
            case 5: {
                Context context = (Context) ((Provider) this.owner).get();
                K2.e_2 backends = (K2.e_2) ((Provider) this.channel).get();
                Q2.d_2 events = (Q2.d_2) ((Provider) this.handler).get();
                P2.c scheduler = (P2.c) ((C2.i_2) this.service).get();
                Executor executor = (Executor) ((Provider) this.store).get();
                R2.c guard = (R2.c) ((Provider) this.pending).get();
                X2.g_2 clock = new X2.g_2(21);
                L3.e_2 secondClock = new L3.e_2(21);
                Q2.c metrics = (Q2.c) ((Provider) this.aux).get();
                return new P2.h_2(context, backends, events, scheduler, executor, guard, clock, secondClock, metrics);
            }
            default: {
                String mimeType = (String) this.owner;
                Size surfaceSize = (Size) this.service;
                K.j_2 videoProfile = (K.j_2) this.store;
                LinkedHashMap resolverDefaults = h0.f.a;
                b0.f0_2 videoSpec = (b0.f0_2) this.handler;
                // Frame rates come from the video spec and the expected range in aux; a is the
                // capture rate and b the encode rate, and both are logged.
                h0.b_2 frameRates = h0.f.b(videoSpec, (Range) this.aux);
                int captureFrameRate = frameRates.a;
                int encodeFrameRate = frameRates.b;
                g3.a_2.l("VidEncVdPrflRslvr",
                        "Resolved VIDEO frame rates: Capture frame rate = " + captureFrameRate + "fps. Encode frame rate = " + encodeFrameRate
                        + "fps.");
                int bitrate = videoSpec.b;
                // A bitrate of 0 in the spec falls back to one computed by h0.f.d from the profile
                // fields, the dynamic range, the encode frame rate and the surface width and
                // height.
                if (bitrate == 0) {
                    g3.a_2.l("VidEncVdPrflRslvr", "Using resolved VIDEO bitrate from EncoderProfiles");
                    bitrate = h0.f.d(videoProfile.c, ((E.F_2) this.pending).b, videoProfile.h, frameRates.b, videoProfile.d,
                            surfaceSize.getWidth(), videoProfile.e, surfaceSize.getHeight(), videoProfile.f);
                }
                int profileId = videoProfile.g;
                i0.d_2 dataSpace = h0.f.a(mimeType, profileId);
                W0.E_2 builder = i0.c.d();
                builder.a = mimeType;
                K.W0_2 inputTimebase = (K.W0_2) this.channel;
                // A null timebase or surface size fails here with a NullPointerException naming
                // the field, before builder.a() is called.
                if (inputTimebase == null) {
                    throw new NullPointerException("Null inputTimebase");
                }
                builder.c = inputTimebase;
                if (surfaceSize == null) {
                    throw new NullPointerException("Null resolution");
                }
                builder.d = surfaceSize;
                builder.j = bitrate;
                builder.g = captureFrameRate;
                builder.h = encodeFrameRate;
                builder.b = profileId;
                builder.f = dataSpace;
                return builder.a();
            }
        }
    }

    /**
     * Chooses the asset loader for each media item. Each loader is created on first use, kept in
     * pending or aux and reused, and both use the context held in owner.
     */
    @Override
    public final k2.d_2 q(k2.A_2 request, Looper looper, k2.c listener, k2.a_2 options) {
        T0.F_2 item = request.a;
        Context context = (Context) this.owner;
        String mimeType = N.r_2.B(context, item);
        // The image loader is used only when a mime type is found, T0.L_2.k returns true for it
        // and the item's e is set; -9223372036854775807 is Media3's C.TIME_UNSET. Every other item
        // goes to the T3.x_2 loader.
        if (mimeType != null && T0.L_2.k(mimeType)) {
            T0.C_2 properties = item.b;
            if (properties.e != -9223372036854775807L) {
                if (this.pending == null) {
                    this.pending = new ImageAssetLoader.Factory(context, (Y0.j_2) this.service);
                }
                return ((ImageAssetLoader.Factory) this.pending).q(request, looper, listener, options);
            }
        }
        if ((T3.x_2) this.aux == null) {
            this.aux = new T3.x_2(context, (k2.l_2) this.channel, (W0.G_2) this.handler, (LogSessionId) this.store, 22);
        }
        return ((T3.x_2) this.aux).q(request, looper, listener, options);
    }

    @Override
    public void onMethodCall(MethodCall call, ResultHandler result) {
        // Kind 1 serves backup saving; every other kind serves share intake through the same
        // handler.
        switch (this.kind) {
            case 1:
                if (!Intrinsics.areEqual(call.method, "save")) {
                    result.notImplemented();
                } else {
                    File cacheDir = ((Activity) this.owner).getCacheDir();
                    String sourcePath = call.argument("sourcePath");
                    File stagedFile;
                    // The path is made canonical before the prefix check, so cache/../files/x
                    // resolves outside the cache and is rejected. Adding File.separator keeps out
                    // both the cache directory itself and a sibling such as cache2, and an
                    // IOException or a path that is not a regular file also rejects it.
                    if (sourcePath != null && sourcePath.length() != 0) {
                        // only files inside the cache directory may be saved
                        try {
                            String cachePath = cacheDir.getCanonicalPath();
                            stagedFile = new File(sourcePath).getCanonicalFile();
                            String path = stagedFile.getPath();
                            if (!StringsKt.startsWith(path, cachePath + File.separator, false) || !stagedFile.isFile()) {
                                stagedFile = null;
                            }
                        } catch (IOException iOException) {
                            stagedFile = null;
                        }
                    } else {
                        stagedFile = null;
                    }
                    if (stagedFile == null) {
                        WakeNotifications.logWarn("BackupDocument", "a save named no staged backup file");
                        result.success("failed");
                    } else {
                        String name = call.argument("name");
                        // A blank name, "." or "..", or a name holding '/', '\\' or NUL, is
                        // discarded in favour of the staged file's own name.
                        if (name == null || name.length() <= 0 || name.equals(".") || name.equals("..") || StringsKt.contains(name, '/', false)
                                || StringsKt.contains(name, '\\', false) || StringsKt.contains(name, '\0', false)) {
                            name = null;
                        }
                        if (name == null) {
                            name = stagedFile.getName();
                        }
                        // Only one save can wait at a time: an earlier unanswered save is
                        // completed with "dismissed" before the new picker opens.
                        MediaCallback previous = (MediaCallback) this.aux;
                        if (previous != null) {
                            previous.complete("dismissed");
                        }
                        this.aux = null;
                        try {
                            Function2 launcher = (Function2) this.handler;
                            Intent intent = new Intent("android.intent.action.CREATE_DOCUMENT")
                                    .addCategory("android.intent.category.OPENABLE").setType("application/octet-stream")
                                    .putExtra("android.intent.extra.TITLE", name);
                            // The picker starts through the launcher in handler with request code
                            // 4500. result is not answered here but kept, with the staged file, in
                            // aux for later completion.
                            launcher.invoke(intent, 4500);
                        } catch (ActivityNotFoundException activityNotFoundException) {
                            // If no app handles CREATE_DOCUMENT, the call answers "unavailable"
                            // and aux stays null.
                            WakeNotifications.logWarn("BackupDocument", "no save dialog opened (unavailable)");
                            result.success("unavailable");
                            return;
                        }
                        MediaCallback pendingSave = new MediaCallback();
                        pendingSave.result = result;
                        pendingSave.file = stagedFile;
                        this.aux = pendingSave;
                    }
                }
                return;
            default: {
                LinkedHashMap shares = (LinkedHashMap) this.store;
                String method = call.method;
                if (method != null) {
                    int hashCode = method.hashCode();
                    // The method name is matched first by hash and then by equals, so a colliding
                    // name that is not stage, takePending or release ends in notImplemented.
                    if (hashCode != 109757182) {
                        Map map = null;
                        if (hashCode != 913250064) {
                            if (hashCode == 1090594823 && method.equals("release")) {
                                String id = call.argument("id");
                                if (id != null) {
                                    ShareDescriptor share = (ShareDescriptor) shares.remove(id);
                                    if (share != null) {
                                        share.closeOpened();
                                    }
                                }
                                // release answers null whether or not the id was known, so
                                // releasing the same id twice gives the same answer.
                                result.success(null);
                                return;
                            }
                        } else if (method.equals("takePending")) {
                            String pendingId = (String) this.pending;
                            // takePending is one-shot: pending is cleared first, so a second call,
                            // or a call after the share was released or evicted, answers null.
                            this.pending = null;
                            if (pendingId != null) {
                                ShareDescriptor share = (ShareDescriptor) shares.get(pendingId);
                                if (share != null) {
                                    map = toShareMap(pendingId, share);
                                }
                            }
                            result.success(map);
                            return;
                        }
                    } else if (method.equals("stage")) {
                        String id = call.argument("id");
                        if (id != null) {
                            // The share leaves the map before staging, so an id can be staged only
                            // once; a later stage or release of it finds nothing.
                            ShareDescriptor share = (ShareDescriptor) shares.remove(id);
                            if (share != null) {
                                CacheLimits limits = WakeNotifications.parseStagingBounds(method, new CallArgs(call, 4));
                                // If the bounds cannot be parsed, the share is closed and the call
                                // answers one {kind: failed} map per opened entry, so three opened
                                // entries give three maps.
                                if (limits == null) {
                                    share.closeOpened();
                                    int size = share.opened.size();
                                    ArrayList list = new ArrayList<>(size);
                                    for (int i = 0; i < size; i++) {
                                        list.add(MapsKt.mapOf(new Pair("kind", "failed")));
                                    }
                                    result.success(list);
                                    return;
                                }
                                // Staging runs on TimedCall.EXECUTOR. result is handed to the
                                // BranchRunnable, so this call returns without answering.
                                TimedCall.EXECUTOR.execute(new BranchRunnable(share, this, limits, result, 3));
                                return;
                            }
                        }
                        // A missing or unknown id answers an empty list.
                        result.success(EmptyList.INSTANCE);
                        return;
                    }
                }
                result.notImplemented();
                return;
            }
        }
    }

    /**
     * Kind 7 stores the inputs get() reads to resolve a video encoder configuration; the field
     * roles differ from those of the spec builders.
     */
    public PluginHost(String mimeType, K.W0_2 inputTimebase, b0.f0_2 videoSpec, Size surfaceSize, K.j_2 videoProfile, E.F_2 dynamicRange, Range expectedFrameRateRange) {
        this.kind = 7;
        this.owner = mimeType;
        this.channel = inputTimebase;
        this.handler = videoSpec;
        this.service = surfaceSize;
        this.store = videoProfile;
        this.pending = dynamicRange;
        this.aux = expectedFrameRateRange;
    }

    /**
     * Kind 5 keeps only providers, and get() calls them each time it builds.
     */
    public PluginHost(Provider contextProvider, Provider backendsProvider, Provider eventsProvider, C2.i_2 schedulerProvider, Provider executorProvider, Provider guardProvider, Provider metricsProvider) {
        this.kind = 5;
        this.owner = contextProvider;
        this.channel = backendsProvider;
        this.handler = eventsProvider;
        this.service = schedulerProvider;
        this.store = executorProvider;
        this.pending = guardProvider;
        this.aux = metricsProvider;
    }

    /**
     * Kind 0 prepares a window from an inflated layout. Width and height -2 are WRAP_CONTENT,
     * format -3 is PixelFormat.TRANSLUCENT, type 1002 is TYPE_APPLICATION_SUB_PANEL, and flags 24
     * combine FLAG_NOT_FOCUSABLE and FLAG_NOT_TOUCHABLE.
     */
    public PluginHost(Context context) {
        this.kind = 0;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        this.service = params;
        this.store = new Rect();
        this.pending = new int[2];
        this.aux = new int[2];
        this.owner = context;
        View view = LayoutInflater.from(context).inflate(2131427355, null);
        this.channel = view;
        this.handler = (TextView) view.findViewById(2131230856);
        params.setTitle(PluginHost.class.getSimpleName());
        params.packageName = context.getPackageName();
        params.type = 1002;
        params.width = -2;
        params.height = -2;
        params.format = -3;
        params.windowAnimations = 2131689476;
        params.flags = 24;
    }

    /**
     * Kind 9 supplies what q() needs and keeps the application context rather than the caller's.
     * On API 26 and above the decoding options prefer sRGB; older versions pass null options.
     */
    public PluginHost(Context context, k2.l_2 provider, W0.G_2 config, LogSessionId sessionId) {
        this.kind = 9;
        this.owner = context.getApplicationContext();
        this.channel = provider;
        this.handler = config;
        this.store = sessionId;
        BitmapFactory.Options options;
        if (Build.VERSION.SDK_INT >= 26) {
            options = new BitmapFactory.Options();
            ColorSpace.Named named = ColorSpace.Named.SRGB;
            options.inPreferredColorSpace = ColorSpace.get(named);
        } else {
            options = null;
        }
        ExecutorService executorService;
        // listeningDecorator keeps the executor as is if it is already listening. Otherwise it is
        // wrapped according to whether it can schedule.
        this.service = new Y0.j_2(MoreExecutors.listeningDecorator(executorService = Executors.newSingleThreadExecutor()), new ContextSourceFactory(context), options);
    }

    /**
     * Kind 2 sets up share intake: its channel, a main-looper Handler, a lazily built service, the
     * id-to-share map and the SecureRandom used for ids. Any other kind sets up backup saving,
     * with the ActivityStarter in handler serving as the save launcher and the backup_document
     * channel in pending.
     */
    public PluginHost(MainActivity activity, BinaryMessenger messenger, int kind) {
        this.kind = kind;
        switch (kind) {
            case 2: {
                this.owner = activity;
                this.channel = new MethodChannel(messenger, "io.ixmelio/share_intake");
                Looper mainLooper = Looper.getMainLooper();
                this.handler = new Handler(mainLooper);
                DeferredValue initializer = new DeferredValue(7, this);
                this.service = LazyKt.lazy(initializer);
                this.store = new LinkedHashMap<>();
                this.aux = new SecureRandom();
                return;
            }
            default: {
                DistributorBridge activityRef = new DistributorBridge();
                activityRef.context = activity;
                ActivityStarter starter = new ActivityStarter(activity, 0);
                ExecutorService executorService = Executors.newSingleThreadExecutor();
                MethodCallDispatcher dispatcher = new MethodCallDispatcher(2);
                this.owner = activity;
                this.channel = activityRef;
                this.handler = starter;
                this.service = executorService;
                this.store = dispatcher;
                this.pending = new MethodChannel(messenger, "io.ixmelio/backup_document");
                return;
            }
        }
    }

    /**
     * Kind 6 keeps the activity, four empty sets and the lifecycle wrapped in a
     * HiddenLifecycleReference.
     */
    public PluginHost(Activity activity, androidx.lifecycle.l_2 lifecycle) {
        this.kind = 6;
        this.handler = new HashSet<>();
        this.service = new HashSet<>();
        this.store = new HashSet<>();
        this.pending = new HashSet<>();
        new HashSet<>();
        this.aux = new HashSet<>();
        this.owner = activity;
        this.channel = new HiddenLifecycleReference(lifecycle);
    }
}
