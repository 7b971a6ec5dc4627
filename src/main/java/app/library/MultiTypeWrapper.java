/*
 * One class that takes on many unrelated interface roles, choosing behaviour by the interface
 * method called and, in b, c and the single-int constructor, by kind; delegate holds the object
 * each role reads or changes and is cast to the type that role expects. The constructors fix kind
 * and fill delegate, so each instance must only be used through the methods that match its
 * delegate type, or a ClassCastException follows. Roles include camera feature-group checks and
 * resolution, conversion of image packets to JPEG, future completion callbacks, a connectivity
 * event stream bound to a NetworkMonitor, muxer output creation and compare-and-set updates of a
 * MutableStateFlow.
 */
package app.library;

import B.A_2;

import kotlin.NoWhenBranchMatchedException;

import app.media2.NetworkMonitor;
import app.media2.StateDispatch;
import app.media2.WakeNotifications;
import app.media2.NetworkWatcher;
import app.media2.StoppingSink;
import app.media2.SizeTracker;

import E.O0_2;
import E.U_2;
import E.a0_2;
import E.f0_2;
import E.g0_2;
import E.m0_2;
import E.p0_2;
import E.v0;

import kotlin.Unit;

import kotlin.collections.SetsKt;

import H.e_2;

import I.d_2;

import I0.i_2;
import I0.k0_2;
import I0.l0_2;
import I0.t_2;

import K.C_2;
import K.E0_2;
import K.u_2;

import N.s_2;


import T0.r_2;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.metrics.LogSessionId;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.util.Log;
import android.util.Size;

import androidx.camera.core.internal.compat.quirk.IncorrectJpegMetadataQuirk;

import kotlinx.coroutines.flow.StateFlowKt;
import kotlinx.coroutines.flow.MutableStateFlow;

import j2.g_2;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import k2.S_2;
import k2.m_2;
import k2.n;

import o0.j_2;


import com.google.common.collect.ImmutableList;

import com.google.common.util.concurrent.ListenableFuture;
import dagger.internal.Factory;
import dagger.internal.InstanceFactory;
import kotlin.jvm.functions.Function2;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.internal.NullSurrogateKt;
import io.flutter.plugin.common.EventChannel;

/**
 * One class serving many callback roles; {@link #kind} selects the role and
 * {@link #delegate} holds the object it works on.
 */
public final class MultiTypeWrapper implements g_2, EventChannel.StreamHandler, m_2, P.c, Flow, I0.c, Factory, i_2, j_2, P.a_2 {
    public static volatile MultiTypeWrapper instance;
    /**
     * Fixed at construction; b and c switch on it, and the single-int constructor uses it to
     * choose which container goes into delegate.
     */
    public final int kind;
    /**
     * Not final and untyped because its type depends on the role; the int constructor leaves it
     * null for kind 20.
     */
    public Object delegate;

    public MultiTypeWrapper(int kind, Object delegate) {
        this.kind = kind;
        this.delegate = delegate;
    }

    /**
     * Returns the use cases a feature needs when none of them is in the list, or null when the
     * list already has one.
     */
    public static d_2 findMissingUseCases(F.a_2 feature, List useCases) {
        // Four separate scans of the list set the flags below, each stopping at its first match.
        // Video is detected through y3.b_2.U rather than by type, and a video use case also counts
        // toward the preview-or-video and preview-video-or-analysis flags.
        boolean hasImageCapture = false;
        if (useCases == null || !useCases.isEmpty()) {
            for (O0_2 useCase : (List<O0_2>) useCases) {
                if (useCase instanceof f0_2) {
                    hasImageCapture = true;
                    break;
                }
            }
        }
        boolean hasPreviewOrVideo = false;
        if (useCases == null || !useCases.isEmpty()) {
            for (O0_2 useCase : (List<O0_2>) useCases) {
                if (useCase instanceof v0 || y3.b_2.U(useCase)) {
                    hasPreviewOrVideo = true;
                    break;
                }
            }
        }
        boolean hasPreviewVideoOrAnalysis = false;
        if (useCases == null || !useCases.isEmpty()) {
            for (O0_2 useCase : (List<O0_2>) useCases) {
                if (useCase instanceof v0 || useCase instanceof U_2 || y3.b_2.U(useCase)) {
                    hasPreviewVideoOrAnalysis = true;
                    break;
                }
            }
        }
        boolean hasVideo = false;
        if (useCases == null || !useCases.isEmpty()) {
            for (O0_2 useCase : (List<O0_2>) useCases) {
                if (y3.b_2.U(useCase)) {
                    hasVideo = true;
                    break;
                }
            }
        }
        // The ordinal of the feature's type picks the rule: ordinals 0, 1, 3 and 4 each build a
        // text naming the acceptable use cases, then clear it to null if the matching flag is set,
        // and any ordinal above 4 throws NoWhenBranchMatchedException. Example: ordinal 0 with a
        // list holding one v0 sets hasPreviewOrVideo, so required becomes null and the method
        // returns null.
        int ordinal = feature.a().ordinal();
        G.d_2 preview = G.d_2.PREVIEW;
        G.d_2 videoCapture = G.d_2.VIDEO_CAPTURE;
        String required;
        if (ordinal == 0) {
            required = preview + " or " + videoCapture;
            if (hasPreviewOrVideo) {
                required = null;
            }
        } else if (ordinal == 1) {
            required = preview + " or " + videoCapture + " or " + G.d_2.IMAGE_ANALYSIS;
            if (hasPreviewVideoOrAnalysis) {
                required = null;
            }
        } else if (ordinal == 2) {
            e_2 group = (e_2) feature;
            throw null;
        } else if (ordinal == 3) {
            required = G.d_2.IMAGE_CAPTURE.toString();
            if (hasImageCapture) {
                required = null;
            }
        } else if (ordinal == 4) {
            required = videoCapture.toString();
            if (hasVideo) {
                required = null;
            }
        } else {
            throw new NoWhenBranchMatchedException();
        }
        // A non-null text means none of the acceptable use cases was found; it is wrapped together
        // with the feature in a d_2.
        if (required != null) {
            return new d_2(required, feature);
        }
        return null;
    }

    private void ignoreFailure(Throwable error) {}

    /**
     * Passes the image, crop rectangle, request.b and rotation to U0.h_2.Y to get JPEG bytes,
     * reads Exif back from those bytes, and returns a new packet built from them. Encoding
     * failures become a g0_2 built with 1, Exif read failures one built with 0. The source image
     * is not closed here; processImage closes it.
     */
    public static U.b_2 convertYuvToJpeg(J.b_2 request) throws g0_2 {
        U.b_2 packet = request.a;
        m0_2 image = (m0_2) packet.a;
        Rect cropRect = packet.e;
        byte[] jpegBytes;
        try {
            jpegBytes = U0.h_2.Y(image, cropRect, request.b, packet.f);
        } catch (T.a_2 e) {
            throw new g0_2(1, "Failed to encode the image to JPEG.", e);
        }
        N.i_2 exif;
        try {
            ByteArrayInputStream stream = new ByteArrayInputStream(jpegBytes);
            exif = new N.i_2(new Q0.g_2(stream));
        } catch (IOException cause) {
            throw new g0_2(0, "Failed to extract Exif from YUV-generated JPEG", cause);
        }
        // The output covers only the crop, so size and bounds take the crop's width and height at
        // the origin; e.g. a crop from (100, 50) to (740, 530) gives size 640x480 and bounds (0,
        // 0, 640, 480).
        Size size = new Size(cropRect.width(), cropRect.height());
        Rect bounds = new Rect(0, 0, cropRect.width(), cropRect.height());
        int rotation = packet.f;
        Matrix transform = packet.g;
        RectF normalizedRect = s_2.a;
        // Copying the packet's matrix keeps the translation below off the original transform; with
        // the crop above the added translation is (-100, -50).
        Matrix matrix = new Matrix(transform);
        // Move the transform so the crop rectangle's corner becomes the origin.
        matrix.postTranslate(-cropRect.left, -cropRect.top);
        u_2 captureResult = packet.h;
        // The new packet carries format 256, one of the values processImage sends straight to
        // buildCroppedImage.
        return new U.b_2(jpegBytes, exif, 256, size, bounds, rotation, matrix, captureResult);
    }

    @Override
    public ImmutableList a(int trackType) {
        // Track type 1 returns j2.e_2.u, type 2 returns j2.e_2.t, and any other value an empty
        // list.
        if (trackType != 1) {
            if (trackType != 2) {
                ImmutableList listFactory = ImmutableList.of();
                return ImmutableList.of();
            }
            return j2.e_2.t;
        }
        return j2.e_2.u;
    }

    @Override
    public ListenableFuture apply(Object input) throws g0_2 {
        // Calls apply_2 on the delegate with the input, then passes that value to P.g_2.d, which
        // supplies the returned future.
        return P.g_2.d(((m.a_2) this.delegate).apply_2(input));
    }

    @Override
    public void b(Object result) {
        // Success callback: kinds 10 and 11 do nothing, kind 13 runs the delegate, and any other
        // kind hands the result to the delegate completer.
        switch (kind) {
            case 10:
                return;
            case 11:
                return;
            case 13:
                ((U.j_2) this.delegate).run();
                return;
            default: {
                o0.i_2 completer = (o0.i_2) this.delegate;
                // If setting the result throws, the error is passed to the same completer through
                // c instead of escaping this callback.
                try {
                    completer.a(result);
                } catch (Throwable e) {
                    completer.c(e);
                }
                return;
            }
        }
    }

    @Override
    public void c(Throwable error) {
        // Failure callback: kind 10 closes the m0_2 and kind 11 the a0_2 held in delegate, kind 13
        // ignores the error, and other kinds pass it to the completer.
        try {
            switch (kind) {
                case 10:
                    ((m0_2) delegate).close();
                    return;
                case 11:
                    ((a0_2) delegate).close();
                    return;
                case 13:
                    break;
                default:
                    ((o0.i_2) delegate).c(error);
                    break;
            }
        } catch (Throwable thrown) {
            // Anything thrown while closing or forwarding is rethrown unchanged by sneakyThrow,
            // even a checked exception; the throw statement itself is never reached because
            // sneakyThrow always throws.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public Object d(I0.b_2 input) {
        return ((D3.a_2) delegate).b(input);
    }

    @Override
    public n e(r_2 format, LogSessionId id) throws S_2 {
        return ((k2.u_2) delegate).e(format, id);
    }

    @Override
    public Object f(Function2 transform, Continuation continuation) {
        // The transform is wrapped in a new M0.c before being handed to the delegate's f.
        return ((i_2) delegate).f(new M0.c(transform, null), continuation);
    }

    @Override
    public void onListen(Object arguments, EventChannel.EventSink sink) {
        ((NetworkMonitor) this.delegate).callback = new app.ixmelio.core.CallbackAdapter(4, sink);
        // The sink adapter is stored on the monitor before any state is set, so it is already in
        // place when setOnline, the metering dispatch and setTransport run; then the
        // default-network callback is registered for later changes.
        NetworkMonitor monitor = (NetworkMonitor) this.delegate;
        Context context = monitor.context;
        ConnectivityManager manager = context.getSystemService(ConnectivityManager.class);
        // Without a ConnectivityManager nothing is sent and no callback is registered, though the
        // adapter set above stays on the monitor.
        if (manager == null) {
            WakeNotifications.logInfo("ixmelio", "connectivity: no ConnectivityManager; link state stays unknown");
            return;
        }
        // A second lookup decides online status: true only when an active network exists and its
        // capabilities include the internet capability; any null along the way counts as offline.
        ConnectivityManager onlineManager = context.getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = null;
        boolean online;
        if (onlineManager != null) {
            Network activeNetwork = onlineManager.getActiveNetwork();
            NetworkCapabilities networkCapabilities;
            if (activeNetwork != null) {
                networkCapabilities = onlineManager.getNetworkCapabilities(activeNetwork);
            } else {
                networkCapabilities = null;
            }
            // 12: internet capability.
            if (networkCapabilities != null && networkCapabilities.hasCapability(12)) {
                online = true;
            } else {
                online = false;
            }
        } else {
            online = false;
        }
        monitor.setOnline(online);
        Network activeNetwork = manager.getActiveNetwork();
        NetworkCapabilities networkCapabilities;
        if (activeNetwork != null) {
            networkCapabilities = manager.getNetworkCapabilities(activeNetwork);
        } else {
            networkCapabilities = null;
        }
        // Metering is decided in order: the not-metered capability wins, then the data-saver
        // status, else metered; e.g. a metered network with status 3 gives saver.
        int restrictBackgroundStatus = manager.getRestrictBackgroundStatus();
        String metering;
        // 11: not-metered capability; status 3: data saver enabled.
        if (networkCapabilities != null && networkCapabilities.hasCapability(11)) {
            metering = "unmetered";
        } else if (restrictBackgroundStatus == 3) {
            metering = "saver";
        } else {
            metering = "metered";
        }
        // The metering text is stored and posted to the main thread only when it differs from the
        // last stored value; after onCancel resets it to null, the next listen always posts.
        if (!Objects.equals(monitor.meteredState, metering)) {
            monitor.meteredState = metering;
            NetworkMonitor.postToMain(new StateDispatch(monitor, metering, 1));
        }
        // Transport comes from a fresh active-network query; the first match in the order shown
        // decides, so a network reporting both wifi and cellular gives kind:wifi.
        Network currentNetwork = manager.getActiveNetwork();
        if (currentNetwork != null) {
            capabilities = manager.getNetworkCapabilities(currentNetwork);
        }
        // Transports: 1 wifi, 0 cellular, 3 ethernet.
        monitor.setTransport(capabilities == null ? "kind:none"
                : capabilities.hasTransport(1) ? "kind:wifi"
                : capabilities.hasTransport(0) ? "kind:cellular"
                : capabilities.hasTransport(3) ? "kind:wired" : "kind:other");
        // The watcher is stored on the monitor only after registration succeeds, so onCancel
        // unregisters only a callback that was registered; a failure is logged and the initial
        // values already sent remain.
        NetworkWatcher listener = new NetworkWatcher(monitor, manager);
        try {
            manager.registerDefaultNetworkCallback(listener);
            monitor.networkCallback = listener;
            return;
        } catch (Throwable e) {
            WakeNotifications.logError("ixmelio", "connectivity: callback registration failed; link state stays unknown", e);
            return;
        }
    }

    @Override
    public Object get() {
        // Reads the Context from the wrapped InstanceFactory and builds a new K2.d_2 with two
        // fresh clock objects on every call; nothing is cached.
        Context context = (Context) ((InstanceFactory) delegate).get();
        X2.g_2 wallClock = new X2.g_2(21);
        L3.e_2 monotonicClock = new L3.e_2(21);
        return new K2.d_2(context, wallClock, monotonicClock);
    }

    @Override
    public boolean h() {
        return true;
    }

    @Override
    public Flow i() {
        return ((i_2) delegate).i();
    }

    @Override
    public j2.h_2 j(String path) throws j2.i_2 {
        FileOutputStream stream;
        // FileOutputStream creates or truncates the file at path; a path that cannot be opened
        // becomes j2.i_2 with the FileNotFoundException as cause. The muxer built on the stream is
        // then paired with the delegate SizeTracker in a StoppingSink.
        try {
            stream = new FileOutputStream(path);
        } catch (FileNotFoundException e) {
            throw new j2.i_2("the output could not be created", e);
        }
        j2.d_2 output = new j2.d_2(stream);
        j2.e_2 muxer = new j2.e_2(output, false);
        return new StoppingSink(muxer, (SizeTracker) delegate);
    }

    public Object processImage(Object terminal) throws Exception {
        J.b_2 sink = (J.b_2) terminal;
        U.b_2 image = sink.a;
        int format = image.c;
        U.b_2 result;
        // Only three formats are accepted: 35 goes through convertYuvToJpeg, 256 and 4101 through
        // buildCroppedImage, and anything else throws IllegalArgumentException. The finally block
        // closes the packet's image on every path, including the early return and the exception,
        // so both helpers must copy all bytes they need before returning.
        try {
            if (format != 35) {
                if (format == 256 || format == 4101) {
                    return buildCroppedImage(sink, format);
                }
                throw new IllegalArgumentException("Unexpected format: " + format);
            }
            result = convertYuvToJpeg(sink);
        } finally {
            ((m0_2) image.a).close();
        }
        return result;
    }

    public k0_2 getState() {
        // Reads the current value without suspending; delegate must be a MutableStateFlow, such as
        // the one kind 18 creates starting at l0_2.b.
        return (k0_2) ((MutableStateFlow) delegate).getValue();
    }

    @Override
    public boolean m() {
        return true;
    }

    /**
     * Tries every combination of the features from {@code index} on, preferring to include each
     * one, and returns the first supported group.
     */
    public I.e_2 resolveByPriority(p0_2 sessionConfig, ArrayList features, int index, List selected) {
        // Base case: every feature has been decided, so the chosen ones are joined with the
        // session's existing features in sessionConfig.g and checked as one group.
        if (index >= features.size()) {
            Set set = SetsKt.plus((Set) sessionConfig.g, (Iterable) selected);
            g3.a_2.l("DefaultFeatureGroupResolver",
                    "getFeatureListResolvedByPriority: features = " + set + ", useCases = " + (List) sessionConfig.e);
            ArrayList types = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(set, 10));
            Iterator featureIterator = set.iterator();
            while (featureIterator.hasNext()) {
                types.add(((F.a_2) featureIterator.next()).a());
            }
            // A group may hold at most one feature of each type.
            Iterator typeIterator = CollectionsKt.distinct(types).iterator();
            while (typeIterator.hasNext()) {
                H.b_2 type = (H.b_2) typeIterator.next();
                ArrayList sameType = new ArrayList<>();
                Iterator memberIterator = set.iterator();
                while (memberIterator.hasNext()) {
                    Object member = memberIterator.next();
                    if (((F.a_2) member).a() == type) {
                        sameType.add(member);
                    }
                }
                // Example: two features whose a() returns the same type give sameType a size of 2,
                // and the whole combination is rejected with I.b_2.a.
                if (sameType.size() > 1) {
                    return I.b_2.a;
                }
            }
            C_2 cameraInfo = (C_2) this.delegate;
            G.c group = new G.c(set);
            Iterator supportIterator = set.iterator();
            while (supportIterator.hasNext()) {
                F.a_2 feature = (F.a_2) supportIterator.next();
                // Each feature must accept the session and camera info on its own before the
                // combined group is checked by A.k_2.W.
                if (!feature.b(sessionConfig, cameraInfo)) {
                    g3.a_2.l("CameraInfoInternal", feature + " is not supported.");
                    return I.b_2.a;
                }
            }
            try {
                A.k_2.W(cameraInfo, sessionConfig, group);
            } catch (IllegalArgumentException | Q.d_2 e) {
                String tag = g3.a_2.P("CameraInfoInternal");
                if (g3.a_2.A(tag, 3)) {
                    Log.d(tag, "CameraInfoInternal.isResolvedFeatureGroupSupported failed", e);
                }
                return I.b_2.a;
            }
            return new I.a_2(new G.c(set));
        }
        // Recursive case: the branch that adds features[index] is tried first and returned if
        // supported, and only then the branch without it. With features [A, B] the order is {A,B},
        // {A}, {B}, {}, so earlier features are kept in preference to later ones, and up to 2^n
        // groups may be checked.
        int nextIndex = index + 1;
        I.e_2 withFeature = resolveByPriority(sessionConfig, features, nextIndex, CollectionsKt.plus(selected, features.get(index)));
        if (withFeature instanceof I.a_2) {
            return withFeature;
        }
        return resolveByPriority(sessionConfig, features, nextIndex, selected);
    }

    @Override
    public void onCancel(Object arguments) {
        // Unregisters the watcher only when both it and the manager exist; an unregister failure
        // is logged and the cleanup below still runs.
        NetworkMonitor monitor = (NetworkMonitor) this.delegate;
        ConnectivityManager manager = monitor.context.getSystemService(ConnectivityManager.class);
        NetworkWatcher callback = monitor.networkCallback;
        if (callback != null && manager != null) {
            try {
                manager.unregisterNetworkCallback(callback);
            } catch (Throwable e) {
                WakeNotifications.logError("ixmelio", "connectivity: unregister failed", e);
            }
        }
        // Clearing all cached link state makes the next onListen compare against null and post its
        // values again.
        monitor.networkCallback = null;
        monitor.online = null;
        monitor.transportKind = null;
        monitor.meteredState = null;
        monitor.activeNetwork = null;
        // The adapter is cleared here at once and again by the posted task when it runs on the
        // main thread.
        NetworkMonitor.postToMain(() -> {
            monitor.callback = null;
            return Unit.INSTANCE;
        });
        ((NetworkMonitor) this.delegate).callback = null;
    }

    public void removeRequest(y.f0_2 request) {
        // Requests with b set are left in place; others are removed from the owner's p list while
        // holding that list's own monitor.
        if (!request.b) {
            A_2 owner = (A_2) this.delegate;
            synchronized ((ArrayList) owner.p) {
                ((ArrayList) owner.p).remove(request);
            }
            return;
        }
    }

    @Override
    public n r(r_2 format, LogSessionId id) throws S_2 {
        return ((k2.u_2) delegate).r(format, id);
    }

    /**
     * Copies the first plane's whole buffer into a byte array; when the quirk holder's o is set,
     * the bytes are first trimmed to begin at an image start, then wrapped with the packet's Exif,
     * size, crop, rotation, transform and capture result under the given format.
     */
    public U.b_2 buildCroppedImage(J.b_2 imageCapture, int format) {
        U.b_2 imageProxy = imageCapture.a;
        P.j_2 quirkHolder = (P.j_2) this.delegate;
        m0_2 image = (m0_2) imageProxy.a;
        IncorrectJpegMetadataQuirk quirk = (IncorrectJpegMetadataQuirk) quirkHolder.o;
        int start = 0;
        byte[] bytes;
        if (quirk != null) {
            ByteBuffer buffer = image.c()[0].c();
            int capacity = buffer.capacity();
            bytes = new byte[capacity];
            ((Buffer) buffer).rewind();
            buffer.get(bytes);
            // The segment walk starts at offset 2, just past the leading marker. Each step adds
            // the big-endian 16-bit length after the marker plus the 2 marker bytes; e.g. bytes FF
            // E1 00 10 at offset 2 move the offset to 2 + 16 + 2 = 20.
            int searchFrom = 2;
            int offset = 2;
            while (true) {
                byte marker;
                if (offset + 4 <= capacity && (marker = bytes[offset]) == -1) {
                    // Skip marker segments until the start-of-scan marker (FF DA).
                    if (marker != -1 || bytes[offset + 1] != -38) {
                        offset += ((bytes[offset + 2] & 0xff) << 8 | bytes[offset + 3] & 0xff) + 2;
                        continue;
                    }
                } else {
                    // No start-of-scan marker: look for a later start-of-image marker (FF D8).
                    while (true) {
                        int next = searchFrom + 1;
                        if (next >= capacity) {
                            start = -1;
                            break;
                        }
                        if (bytes[searchFrom] == -1 && bytes[next] == -40) {
                            start = searchFrom;
                            break;
                        }
                        searchFrom = next;
                    }
                    // When no FF D8 follows, the loop ends without trimming and all copied bytes
                    // are kept.
                    if (start == -1) {
                        break;
                    }
                }
                // Reached either on finding start-of-scan, with start still 0, or after finding a
                // later FF D8 at searchFrom; e.g. an FF D8 at index 10 with limit 5000 keeps bytes
                // 10 to 4999.
                bytes = Arrays.copyOfRange(bytes, start, buffer.limit());
                break;
            }
        } else {
            ByteBuffer buffer = image.c()[0].c();
            bytes = new byte[buffer.capacity()];
            ((Buffer) buffer).rewind();
            buffer.get(bytes);
        }
        // Exif must already be on the packet; a null makes requireNonNull throw
        // NullPointerException.
        N.i_2 exif = imageProxy.b;
        Objects.requireNonNull(exif);
        Size size = imageProxy.d;
        Rect cropRect = imageProxy.e;
        int rotation = imageProxy.f;
        Matrix transform = imageProxy.g;
        u_2 captureResult = imageProxy.h;
        return new U.b_2(bytes, exif, format, size, cropRect, rotation, transform, captureResult);
    }

    @Override
    public Object collect(FlowCollector collector, Continuation continuation) {
        // Returns the suspension marker unchanged when the delegate's u suspends, and Unit
        // otherwise, discarding u's own return value.
        Object result = ((Z2.g_2) this.delegate).u(new t_2(collector, 0), continuation);
        if (result == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return result;
        }
        return Unit.INSTANCE;
    }

    @Override
    public Object v(o0.i_2 completer) {
        P.d_2 chain = (P.d_2) this.delegate;
        // E.d_2.m receives the check that the chain has no completer yet, so the completer is
        // meant to be stored only once; the returned string labels the chain.
        E.d_2.m("The result can only set once!", chain.o == null);
        chain.o = completer;
        return "FutureChain[" + chain + "]";
    }

    public void addLensFacing(int lensFacing) {
        // -1 is rejected through E.d_2.m before the value is wrapped in K.p0_2 and added to the
        // LinkedHashSet made for kind 9, which keeps insertion order.
        E.d_2.m("The specified lens facing is invalid.", lensFacing != -1);
        ((LinkedHashSet) delegate).add(new K.p0_2(lensFacing));
    }

    public void updateState(k0_2 newState) {
        MutableStateFlow stateFlow = (MutableStateFlow) this.delegate;
        Object current;
        Object next;
        // Compare-and-set loop: reads the current state, computes the replacement, and retries
        // from a fresh read whenever another writer changed the value in between.
        do {
            current = stateFlow.getValue();
            k0_2 currentState = (k0_2) current;
            next = currentState;
            // Replace the state unless it is newer than newState or already final.
            if (next instanceof I0.c0_2 ? false : !Objects.equals(next, l0_2.b)) {
                if (!(next instanceof I0.d_2)) {
                    if (!(next instanceof I0.a0_2)) {
                        throw new NoWhenBranchMatchedException();
                    }
                } else if (newState.a > currentState.a) {
                    next = newState;
                }
            } else {
                next = newState;
            }
            // Nulls are swapped for NullSurrogateKt.NULL in both the expected and the new value
            // before compareAndSet.
            Object nullMarker = NullSurrogateKt.NULL;
            if (current == null) {
                current = nullMarker;
            }
            if (next == null) {
                next = nullMarker;
            }
        } while (!stateFlow.compareAndSet(current, next));
    }

    public void applyPendingMode() {
        f0_2 capture = (f0_2) this.delegate;
        // The pending value is taken and cleared atomically under capture.s's lock, so it is
        // applied at most once; capture.M runs only when it differs from capture.I(), and nothing
        // happens when none is pending.
        synchronized (capture.s) {
            Integer pending = (Integer) capture.s.getAndSet(null);
            if (pending != null) {
                if (pending.intValue() != capture.I()) {
                    capture.M();
                }
                return;
            }
        }
    }

    public MultiTypeWrapper(int kind) {
        this.kind = kind;
        // Kind picks the initial container: 1 an unlocked coroutine Mutex, 9 a LinkedHashSet, 16
        // an AtomicInteger at 0, 18 a MutableStateFlow at l0_2.b, 20 leaves delegate null, and
        // every other kind a HashSet, the type LibraryVersions casts delegate to.
        switch (kind) {
            case 1:
                delegate = kotlinx.coroutines.sync.MutexKt.Mutex(false);
                return;
            case 9:
                delegate = new LinkedHashSet<>();
                return;
            case 16:
                delegate = new AtomicInteger(0);
                return;
            case 18:
                delegate = StateFlowKt.MutableStateFlow(l0_2.b);
                return;
            case 20:
                return;
            default:
                delegate = new HashSet<>();
                return;
        }
    }

    public MultiTypeWrapper(boolean enabled) {
        // Kind 24 always holds an AtomicBoolean starting at the given flag.
        kind = 24;
        delegate = new AtomicBoolean(enabled);
    }

    public MultiTypeWrapper(E0_2 quirks) {
        // Kind 21 holds a P.j_2 built from the quirks, the type buildCroppedImage casts delegate
        // to.
        kind = 21;
        delegate = new P.j_2(quirks);
    }

    public MultiTypeWrapper(SizeTracker stops) {
        // Kind 5 holds the SizeTracker that j passes to each StoppingSink it creates.
        kind = 5;
        this.delegate = stops;
    }

    /** Rethrows any throwable without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast is erased at run time, so any throwable, checked or not, is thrown as
        // it is and the method never returns normally.
        throw (T) thrown;
    }
}
