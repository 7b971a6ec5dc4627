/*
 * Runs one of eight jobs, chosen by the integer kind fixed at construction, with the receiver and
 * three argument slots cast to whatever that job needs. Kinds 1 to 3 do media intake work and hand
 * their answer lists or maps back by posting them to a handler or through postToMain. The other
 * kinds forward straight to a method channel, a listener registry, a result's error or a camera
 * capture callback.
 */
package app.media2;

import android.graphics.Bitmap;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;

import kotlin.Lazy;
import kotlin.Pair;
import app.capture.CaptureCallbackAdapter;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import app.engine.EventSource;
import app.engine.ListenerRegistry;
import kotlin.jdk7.AutoCloseableKt;
import kotlin.jvm.functions.Function0;
import app.inject.DispatchRunnable;
import app.inject.ParcelableException;
import kotlin.jvm.internal.Ref;
import app.ixmelio.core.FileMapper;
import app.ixmelio.core.MethodCallDispatcher;
import app.sessions.CallbackPair;
import kotlin.text.StringsKt;
import app.worker.ErrorLog;
import io.ixmelio.platform.PluginHost;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicLong;
import io.flutter.plugin.common.MethodChannel;

// Runs one of several posted jobs, picked by kind.
public final class BranchRunnable implements Runnable {

    /**
     * Selects the branch in run. Kinds 0 to 6 have their own case, and any other value takes the
     * capture-failure branch.
     */
    public final int value2;

    /**
     * The receiver and the three argument slots have no fixed type. Each branch casts them, so a
     * kind paired with arguments in the wrong order fails with ClassCastException at run time.
     */
    public final Object receiver;

    public final Object argOne;

    public final Object argTwo;

    public final Object argThree;

    public BranchRunnable(Object obj, Object obj2, Object obj3, Object obj4, int p) {
        this.value2 = p;
        this.receiver = obj;
        this.argOne = obj2;
        this.argTwo = obj3;
        this.argThree = obj4;
    }

    @Override
    public final void run() {
        int p4 = value2;
        Object obj3 = argThree;
        Object obj2 = argTwo;
        Object obj1 = argOne;
        Object obj = receiver;
        switch (p4) {
            // Calls the named Dart method with argTwo as its arguments and hands the answer to a
            // ResultHandler built from the method name and the Function0 in argThree.
            case 0 -> {
                ((MethodChannel) obj).invokeMethod((String) obj1, obj2, new ResultHandler((String) obj1, (Function0) obj3));
            }
            case 1 -> {
                // Pasted or dropped uris: only another app's content uris are read, and only
                // image types are copied in; a single uri gets its own answer.
                MediaDropListener dropListener = (MediaDropListener) obj;
                @SuppressWarnings("unchecked")
                ArrayList<Uri> list = (ArrayList<Uri>) obj1;
                // limits supplies the size cap for each media class and the directory that copies
                // land in.
                CacheLimits limits = (CacheLimits) obj2;
                ResultHandler result = (ResultHandler) obj3;
                ContentInfoReader source = dropListener.dropHelper;
                ArrayList arrayList = new ArrayList();
                // put counts uris not served by another app's provider, and e counts foreign uris
                // whose probe came back silent. Foreign uris with a non-image type are dropped
                // without being counted at all.
                int put = 0;
                int e = 0;
                for (Uri uri : list) {
                    String packageName = source.context.getPackageName();
                    String authority;
                    String provider;
                    boolean pinnedForeign;
                    // A uri counts as foreign only when it is a content uri with a non-empty
                    // authority that contains no '@' and whose provider package is known and
                    // differs from this app's package. File uris and unknown authorities count
                    // toward put.
                    if (Objects.equals(uri.getScheme(), "content") && (authority = uri.getAuthority()) != null
                            && authority.length() != 0 && !StringsKt.contains(authority, '@', false)
                            && (provider = source.findProviderPackage(authority)) != null) {
                        pinnedForeign = !provider.equals(packageName);
                    } else {
                        pinnedForeign = false;
                    }
                    if (!pinnedForeign) {
                        put++;
                    } else {
                        WakeNotifications probe = NotificationHelper.probeMediaType(source, uri);
                        // A probe result of any other type ends the whole job with
                        // ParcelableException, so no answer is posted.
                        if (probe instanceof SilentSignal) {
                            e++;
                        } else if (probe instanceof TaggedSignal) {
                            String mime = ((TaggedSignal) probe).message;
                            if (mime != null && StringsKt.startsWith(mime, "image/", false)) {
                                arrayList.add(new Pair(uri, mime));
                            }
                        } else {
                            throw new ParcelableException();
                        }
                    }
                }
                List value;
                // size counts only the uris that get a row: image uris, non-foreign uris and
                // failed probes.
                int size = arrayList.size() + (put + e);
                // With zero or several counted uris, every one gets a 'none' row. For example, two
                // images and one own-app uri give three 'none' rows, and nothing counted gives an
                // empty list. Only a single counted uri is worked out further.
                if (size != 1) {
                    ArrayList filled = new ArrayList(size);
                    value = filled;
                    for (int i = 0; i < size; ++i) {
                        filled.add(MapsKt.mapOf(new Pair("kind", "none")));
                    }
                }
                else if (put == 1) {
                    WakeNotifications.logWarn("MediaIntake", "a pasted uri was outside the allow-list (notAdmitted)");
                    value = CollectionsKt.listOf(MapsKt.mapOf(new Pair("kind", "notAdmitted")));
                }
                else if (e == 1) {
                    value = CollectionsKt.listOf(MapsKt.mapOf(new Pair("kind", "failed")));
                }
                else {
                    // Otherwise the one counted uri is the image in arrayList. Its cap is looked
                    // up from the media class of its mime type under the PASTE source, and the
                    // copy goes to the limits directory.
                    Pair pair = (Pair) CollectionsKt.first(arrayList);
                    value = CollectionsKt
                            .listOf(NotificationHelper.receiveSharedMediaGuarded(source, (Uri) pair.getFirst(),
                                    limits.limitFor(
                                            NotificationHelper
                                                    .mediaClassOf((String) pair.getSecond()),
                                            ShareSource.PASTE),
                                    limits.directory, (String) pair.getSecond(), null,
                                    null, null));
                }
                // The answer list is posted to the listener's main handler as a DispatchRunnable
                // of kind 8 instead of being answered from this thread.
                dropListener.mainHandler
                        .post(new DispatchRunnable(8, result, value));
            }
            case 2 -> {
                // A finished video gets a poster frame written to its temp file; the reason
                // for a missing poster is only logged.
                final MediaPrepareHandler prepareHandler = (MediaPrepareHandler) obj;
                final ResultHandler result2 = (ResultHandler) obj1;
                Map map2 = (Map) obj2;
                final MediaItem mediaItem = (MediaItem) obj3;
                ThumbnailUtils thumbnailUtils = ThumbnailUtils.INSTANCE;
                // Only an answer whose kind is 'done' gets poster work. Any other answer is passed
                // on unchanged.
                if (Objects.equals(map2.get("kind"), "done")) {
                    File orig = mediaItem.output;
                    PosterOptions consumed = mediaItem.poster;
                    File tmp = (File) consumed.target;
                    LinkedHashMap linkedHashMap = new LinkedHashMap();
                    // region stays null only on success; otherwise it holds the reason that gets
                    // logged. keptTmp records that this call created the temp file, so only such a
                    // file is deleted on failure.
                    String region = null;
                    boolean keptTmp = false;
                    try {
                        MediaMetadataSession mediaMetadataSession;
                        mediaMetadataSession = new MediaMetadataSession();
                        MediaMetadataRetriever retriever = mediaMetadataSession.retriever;
                        keptTmp = false;
                        try {
                            retriever.setDataSource(orig.getPath());
                            // Without a readable video size, no frame is taken and width and
                            // height stay out of the answer.
                            Pair videoSize = ThumbnailUtils.readVideoSize(mediaMetadataSession);
                            if (videoSize == null) {
                                region = "sizeUnread";
                                keptTmp = false;
                            } else {
                                Object width = videoSize.getFirst();
                                Object height = videoSize.getSecond();
                                // Width and height are added to the answer even if the poster
                                // fails later.
                                linkedHashMap.put("width", width);
                                linkedHashMap.put("height", height);
                                Bitmap frame = retriever.getFrameAtTime(0L, 2);
                                if (frame == null) {
                                    region = "frameUnread";
                                    keptTmp = false;
                                } else if (Integer.signum(frame.getWidth() - frame.getHeight()) != Integer.signum(((Number) width).intValue() - ((Number) height).intValue())) {
                                    region = "notUpright";
                                    keptTmp = false;
                                } else if (tmp.createNewFile()) {
                                    keptTmp = true;
                                    // saveJpeg's return value becomes the region, so a null return
                                    // means the poster path is added to the answer.
                                    region = ThumbnailUtils.saveJpeg(frame, consumed);
                                    keptTmp = true;
                                } else {
                                    region = "ioError";
                                    keptTmp = false;
                                }
                            }
                        } catch (Throwable t) {
                            AutoCloseableKt.closeFinally(mediaMetadataSession, t);
                            throw t;
                        }
                        AutoCloseableKt.closeFinally(mediaMetadataSession, null);
                    } catch (Exception e3) {
                        region = e3.getClass().getSimpleName();
                    } catch (OutOfMemoryError e4) {
                        region = "other";
                    }
                    if (region == null) {
                        linkedHashMap.put("poster", tmp.getPath());
                    } else {
                        // Only a temp file created by this call is removed; a file that already
                        // existed is left in place.
                        if (keptTmp) tmp.delete();
                        ErrorLog.logParts("no poster (", region, ")", "MediaPrepare");
                    }
                    // The added keys override keys of the same name in the original answer.
                    map2 = MapsKt.plus(map2, linkedHashMap);
                }
                // Every path, whether the answer was done or not, answers through postToMain.
                prepareHandler.postToMain(result2, map2);
            }
            case 3 -> {
                ShareDescriptor share = (ShareDescriptor) obj;
                PluginHost host = (PluginHost) obj1;
                CacheLimits limits = (CacheLimits) obj2;
                ResultHandler result = (ResultHandler) obj3;
                // The content reader comes from the plugin host's lazy service, resolved here on
                // first use.
                ContentInfoReader source = (ContentInfoReader) ((Lazy) host.service)
                        .getValue();
                ShareIntake shareIntake = ShareIntake.INSTANCE;
                TaskAdapter taskAdapter = new TaskAdapter(0, shareIntake,
                        ShareIntake.class, "monotonicMs", "monotonicMs()J", 0, 0, 4);
                File directory = limits.directory;
                // A single deadline of 300000 ms (five minutes) after the start is computed before
                // the loop and handed to every file's DelayCalculator, so all files of the share
                // run against the same end time.
                long deadline = ((Number) taskAdapter.invoke()).longValue() + 300_000L;
                Iterable opened = share.opened;
                // copied gets exactly one row per opened file, in the same order, because both the
                // try and the catch produce a row.
                List copied = new ArrayList(
                        CollectionsKt.collectionSizeOrDefault(opened, 10));
                for (SharedFile sharedFile : (Iterable<SharedFile>) opened) {
                    // Each file gets fresh state. dest goes to both the DelayCalculator and the
                    // copy, and timedOut is read back in the catch to tell the two kinds of
                    // timeout apart.
                    AtomicLong dest = new AtomicLong(0L);
                    Ref.LongRef copiedBytes = new Ref.LongRef();
                    copiedBytes.element = -1L;
                    Ref.BooleanRef timedOut = new Ref.BooleanRef();
                    DelayCalculator r8 = new DelayCalculator(dest, timedOut, copiedBytes, deadline, taskAdapter);
                    String uuid = UUID.randomUUID().toString();
                    // The copy is stored under a random UUID name in the limits directory, not
                    // under the shared file's own name.
                    File file = new File(directory, uuid);
                    String mimeType = sharedFile.mimeType;
                    String classKey;
                    // The media class comes from the lowercase mime prefix. For example,
                    // 'IMAGE/PNG' counts as image, while a null mime or one that is neither image
                    // nor video counts as other.
                    if (mimeType != null) {
                        String lowerCase = mimeType.toLowerCase(Locale.ROOT);
                        if (StringsKt.startsWith(lowerCase, "image/", false)) {
                            classKey = "image";
                        } else if (StringsKt.startsWith(lowerCase, "video/", false)) {
                            classKey = "video";
                        } else {
                            classKey = "other";
                        }
                    } else {
                        classKey = "other";
                    }
                    long cap = limits.limitFor(classKey, ShareSource.SHARE);
                    Map row;
                    try {
                        row = (Map) TimedCall.runBounded(r8, new MethodCallDispatcher(25),
                                new DescriptorCallable(
                                        source, sharedFile, cap, directory, dest, file));
                        // A tooBig row is renamed videoTooBig or photoTooBig according to its
                        // class, keeping the row's other keys. For class other it stays tooBig.
                        if (Objects.equals(row.get("kind"), "tooBig")) {
                            String kindString = null;
                            if (classKey.equals("video")) kindString = "videoTooBig";
                            else if (classKey.equals("image")) kindString = "photoTooBig";
                            if (kindString != null) {
                                row = MapsKt.plus(row, new Pair("kind", kindString));
                            }
                        }
                    } catch (Exception ex) {
                        // The log tag names the cause: CallLimitException gives ShareCapRefused,
                        // and any non-timeout exception gives ShareIntake. A TimeoutException
                        // gives ShareCopyStall when timedOut was set, or ShareCopyTotal otherwise.
                        // The message adds the current TimedCall.activeCalls count.
                        WakeNotifications.logWarn(
                                ex instanceof CallLimitException ? "ShareCapRefused" :
                                        !(ex instanceof TimeoutException) ? "ShareIntake" :
                                                timedOut.element ? "ShareCopyStall" : "ShareCopyTotal",
                                "a share copy was abandoned (" + ex.getClass().getSimpleName() + ", " + TimedCall.activeCalls.get() + " parked)");
                        // The failed file's source is closed and any partial copy deleted before
                        // its row becomes 'failed', and the loop then moves on to the next file.
                        sharedFile.close();
                        file.delete();
                        row = MapsKt.mapOf(new Pair("kind", "failed"));
                    }
                    copied.add(row);
                }
                ((Handler) host.handler).post(
                        new DispatchRunnable(12, result, copied));
            }
            // Registers the callback pair for the event source, to be run on the given executor.
            case 4 -> ((ListenerRegistry) obj).register((EventSource) obj1, (Executor) obj2, (CallbackPair) obj3);
            // The builder's text is read when the job runs, not when it is constructed.
            case 5 -> {
                ((ResultHandler) obj).error((String) obj1, (String) obj2, ((StringBuilder) obj3).toString());
            }
            case 6 -> {
                ((CaptureCallbackAdapter) obj).callback.onCaptureCompleted((CameraCaptureSession) obj1, (CaptureRequest) obj2, (TotalCaptureResult) obj3);
            }
            // Any kind past 6 forwards a capture failure to the wrapped camera callback.
            default -> {
                ((CaptureCallbackAdapter) obj).callback.onCaptureFailed((CameraCaptureSession) obj1, (CaptureRequest) obj2, (CaptureFailure) obj3);
            }
        }
    }
}
