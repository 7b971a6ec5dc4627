/*
 * A Runnable carrying one of three jobs, chosen by the constructor that built it and recorded in
 * mode; run reinterprets the six generic fields for each mode. Mode 0 copies a local file into the
 * shared Downloads collection and answers a result handler on the activity's UI thread. Mode 1
 * checks and ingests a dropped content URI, releases the drag permissions, then posts a result map
 * to the listener's main handler. Mode 2 forwards a method call to a Flutter channel with a reply
 * callback.
 */
package app.media2;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.DragAndDropPermissions;

import app.ixmelio.core.MethodCallDispatcher;
import io.ixmelio.MainActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.util.Map;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Pair;
import kotlin.jvm.functions.Function0;
import kotlin.collections.MapsKt;
import kotlin.text.Regex;
import kotlin.text.StringsKt;
import kotlin.io.ByteStreamsKt;
import kotlin.io.CloseableKt;
import kotlin.ResultKt;
import kotlin.NoWhenBranchMatchedException;
import io.flutter.plugin.common.MethodChannel;

public final class FileDropTask implements Runnable {
    /**
     * Selects the branch in run: 0, 1, or anything else for the channel call. The constructors set
     * only 0, 1 or 2.
     */
    public final int mode;
    public final Object target;
    public final Object context;
    /**
     * Typed Comparable because it holds either a String (modes 0 and 2) or a Uri (mode 1), and
     * both implement it.
     */
    public final Comparable value;
    public final Object extra;
    public final Object payload;

    // Saves a file into the public Downloads collection through MediaStore, then answers the
    // saved display name or a numbered failure on the UI thread.
    public FileDropTask(MainActivity target, ResultHandler context, String value, String extra, File payload) {
        this.mode = 0;
        this.target = target;
        this.context = context;
        this.value = value;
        this.extra = extra;
        this.payload = payload;
    }

    /**
     * Mode 1. A null target makes run answer "failed" without reading the URI, and a null extra
     * means no permissions are released.
     */
    public FileDropTask(CacheLimits target, MediaDropListener context, Uri value, boolean flag,
                        DragAndDropPermissions extra, Map payload) {
        this.mode = 1;
        this.target = target;
        this.context = context;
        this.value = value;
        this.extra = extra;
        this.payload = payload;
    }

    /**
     * Mode 2: the channel, method name and argument map for invokeMethod, plus the two objects the
     * reply callback is built from.
     */
    public FileDropTask(MethodChannel target, String value, Map context, RingWindow extra, CameraProbeTask payload) {
        this.mode = 2;
        this.target = target;
        this.value = value;
        this.context = context;
        this.extra = extra;
        this.payload = payload;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        // Mode 1's admission verdict; it stays false unless every URI check passes.
        boolean admitted = false;
        Object payload = this.payload;
        Object extra = this.extra;
        Object context = this.context;
        Comparable value = this.value;
        Object target = this.target;
        switch (mode) {
            case 0: {
                MainActivity activity = (MainActivity) target;
                ResultHandler reply = (ResultHandler) context;
                String messageId = (String) value;
                String sender = (String) extra;
                File dest = (File) payload;
                Regex callChannels = MainActivity.MIME_TOKEN_PATTERN;
                ContentResolver resolver = activity.getContentResolver();
                ContentValues values;
                Uri outcome = null;
                OutputStream sink;
                try {
                    values = new ContentValues();
                    values.put(MediaStore.MediaColumns.DISPLAY_NAME, messageId);
                    values.put(MediaStore.MediaColumns.MIME_TYPE, sender);
                    values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS);
                    // IS_PENDING set to 1 keeps the new Downloads row hidden from other apps until
                    // the copy finishes and the flag is cleared below.
                    values.put(MediaStore.MediaColumns.IS_PENDING, 1);
                    // A null URI from insert answers failure 12, with nothing yet to clean up.
                    outcome = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);
                    if (outcome == null) { MethodCallDispatcher d = new MethodCallDispatcher(12); activity.runOnUiThread(new AnswerRunnable(activity, d, reply)); return; }
                    sink = resolver.openOutputStream(outcome);
                    // Without a stream, the just-inserted row is deleted before answering 13, so
                    // no empty pending entry is left behind.
                    if (sink == null) { resolver.delete(outcome, null, null); MethodCallDispatcher d = new MethodCallDispatcher(13); activity.runOnUiThread(new AnswerRunnable(activity, d, reply)); return; }
                    try {
                        FileInputStream source = new FileInputStream(dest);
                        try {
                            // Copies in 8192-byte chunks until the source is exhausted.
                            ByteStreamsKt.copyTo(source, sink, 8192);
                        } catch (Throwable copyError) {
                            // On a copy error, closeFinally closes the source, recording any close
                            // failure as suppressed on the copy error. The error is then rethrown
                            // to the sink's handler.
                            try {
                                throw copyError;
                            } catch (Throwable rethrown) {
                                CloseableKt.closeFinally(source, copyError);
                                throw rethrown;
                            }
                        }
                        source.close();
                    } catch (Throwable writeError) {
                        CloseableKt.closeFinally(sink, writeError);
                        throw writeError;
                    }
                    sink.close();
                    // Clears the insert values so the update touches only IS_PENDING. Publishing
                    // must change exactly one row; otherwise the row is deleted and 14 is
                    // answered.
                    values.clear();
                    values.put(MediaStore.MediaColumns.IS_PENDING, 0);
                    if (resolver.update(outcome, values, null, null) != 1) { resolver.delete(outcome, null, null); MethodCallDispatcher d = new MethodCallDispatcher(14); activity.runOnUiThread(new AnswerRunnable(activity, d, reply)); return; }
                    // Success answers with the display name, given here as messageId, through
                    // StringCallback mode 0.
                    StringCallback accept = new StringCallback(messageId, 0);
                    activity.runOnUiThread(new AnswerRunnable(activity, accept, reply));
                    return;
                } catch (Throwable failure) {
                    WakeNotifications.logWarn("ixmelio", "media save to Downloads failed: " + failure.getClass().getSimpleName());
                    if (outcome != null) {
                        // A failure in this delete is wrapped as a Result failure and dropped, so
                        // the 15 answer is still sent.
                        try { resolver.delete(outcome, null, null); } catch (Throwable deleteError) { ResultKt.createFailure(deleteError); }
                    }
                    MethodCallDispatcher d = new MethodCallDispatcher(15);
                    activity.runOnUiThread(new AnswerRunnable(activity, d, reply));
                }
                break;
            }
            case 1: {
                CacheLimits target_ = (CacheLimits) target;
                MediaDropListener context_ = (MediaDropListener) context;
                Uri uri = (Uri) value;
                DragAndDropPermissions permits = (DragAndDropPermissions) extra;
                Map outcome;
                // With no CacheLimits the drop is answered "failed" at once, and the permissions
                // are still released below.
                if (target_ == null) {
                    outcome = MapsKt.mapOf(new Pair("kind", "failed"));
                } else {
                    ContentInfoReader source_ = context_.dropHelper;
                    Intrinsics.checkNotNull(uri);
                    Intrinsics.checkNotNullParameter(source_, "source");
                    String packageName = source_.context.getPackageName();
                    Intrinsics.checkNotNullExpressionValue(packageName, "getPackageName(...)");
                    // Admission requires all of these: the scheme is content, the authority is
                    // non-empty and has no '@', the authority resolves to a provider package, and
                    // that package differs from this app's own. Any miss leaves admitted false and
                    // is answered "notAdmitted".
                    if (Intrinsics.areEqual(uri.getScheme(), "content")) {
                        String authority = uri.getAuthority();
                        if (authority != null && authority.length() != 0 && !StringsKt.contains(authority, '@', false)) {
                            String providerPackage = source_.findProviderPackage(authority);
                            if (providerPackage != null) {
                                admitted = !providerPackage.equals(packageName);
                            }
                        }
                    }
                    if (!admitted) {
                        WakeNotifications.logWarn("MediaIntake", "intake refused a uri outside the allow-list (notAdmitted)");
                        outcome = MapsKt.mapOf(new Pair("kind", "notAdmitted"));
                    } else {
                        // A SilentSignal gives "failed", and a TaggedSignal carries the type
                        // string used below. Any other subtype throws, as an exhaustive Kotlin
                        // when does.
                        WakeNotifications decoded = NotificationHelper.probeMediaType(source_, uri);
                        if (decoded instanceof SilentSignal) {
                            outcome = MapsKt.mapOf(new Pair("kind", "failed"));
                        } else if (!(decoded instanceof TaggedSignal)) {
                            throw new NoWhenBranchMatchedException();
                        } else {
                            String messageId = ((TaggedSignal) decoded).message;
                            // A directory document type answers "none", and every other type is
                            // received as a file. For example, "image/png" goes to
                            // receiveSharedMediaGuarded with the limit CacheLimits gives for its
                            // media class under the DROP source, and target_'s directory.
                            String kind = Intrinsics.areEqual(messageId, "vnd.android.document/directory") ? "none" : "file";
                            if (kind.equals("none")) {
                                outcome = MapsKt.mapOf(new Pair("kind", "none"));
                            } else {
                                outcome = NotificationHelper.receiveSharedMediaGuarded(source_, uri,
                                        target_.limitFor(NotificationHelper.mediaClassOf(messageId), ShareSource.DROP),
                                        target_.directory, messageId, null, null, null);
                            }
                        }
                    }
                }
                if (permits != null) {
                    // Released only after every read above.
                    permits.release();
                }
                // The outcome map is posted to the listener's main handler inside a TaskRunnable
                // of mode 2, together with the listener and payload.
                context_.mainHandler.post(new TaskRunnable(context_, payload, outcome, 2));
                break;
            }
            default: {
                // Mode 2 invokes the named method with the map as arguments. The reply goes to a
                // WakeHopCallback built from reply, the function and the method name; Flutter
                // expects channel calls on the platform thread.
                MethodChannel host = (MethodChannel) target;
                String what = (String) value;
                Map callbackIds = (Map) context;
                RingWindow reply = (RingWindow) extra;
                Function0 channel = (Function0) payload;
                host.invokeMethod(what, callbackIds, new WakeHopCallback(reply, channel, what));
                break;
            }
        }
    }
}
