/*
 * Reads content shared through a SEND or SEND_MULTIPLE intent and builds a ShareDescriptor of
 * openable URIs, optional text and refusal counts keyed by reason. URIs from the STREAM extras and
 * from the ClipData are merged into one set. Each must be a content URI whose provider belongs to
 * another package and whose type is not a directory. The accepted URIs are then opened one at a
 * time within a bound drawn from one RetryGate, and failures are counted as readFailed rather than
 * thrown. Any other action, or a null intent, yields null.
 */
package app.media2;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.BadParcelableException;
import android.os.Build;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeoutException;

import app.worker.ErrorLog;
import kotlin.Pair;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.collections.MapsKt;
import java.util.Map;
import kotlin.text.StringsKt;

public final class ShareIntake {
    public static final ShareIntake INSTANCE = new ShareIntake();

    /**
     * Adds one to the count stored under reason and starts from zero when the reason is absent.
     */
    public static void incrementCount(LinkedHashMap refusals, String reason) {
        Integer it = (Integer) refusals.get(reason);
        int count = it != null ? it.intValue() : 0;
        refusals.put(reason, count + 1);
    }

    /**
     * The RetryGate is created once per call, so every open in the second pass draws on the same
     * gate.
     */
    public static ShareDescriptor readSharedItems(Intent intent, String ownPackageName, ContentInfoReader contentInfoReader) {
        ShareDescriptor shareDescriptor = null;
        RetryGate deadline = new RetryGate(0);
        // Invoked once per candidate URI below; its result is used as that URI's type string.
        CallbackAdapter prepareCall = new CallbackAdapter(4, deadline, contentInfoReader);
        // A null intent gives a null action, so neither action matches and the method returns
        // null.
        String action = intent != null ? intent.getAction() : null;
        boolean isSingle = Intrinsics.areEqual(action, "android.intent.action.SEND");
        if (isSingle || Intrinsics.areEqual(action, "android.intent.action.SEND_MULTIPLE")) {
            LinkedHashMap refusals = new LinkedHashMap();
            // A LinkedHashSet keeps first-seen order and collapses a URI that appears both as
            // STREAM and in ClipData into one entry.
            LinkedHashSet accepted = new LinkedHashSet();
            try {
                // A malformed STREAM extra counts as one readFailed, and the ClipData is still
                // read.
                accepted.addAll(extractStreams(intent, action, Build.VERSION.SDK_INT));
            } catch (BadParcelableException e) {
                incrementCount(refusals, "readFailed");
            } catch (ClassCastException e) {
                incrementCount(refusals, "readFailed");
            }
            try {
                ClipData clip = intent.getClipData();
                if (clip != null) {
                    for (int i = 0; i < clip.getItemCount(); i++) {
                        Uri itemUri = clip.getItemAt(i).getUri();
                        // Only clip items that carry a URI are taken; text-only items are skipped.
                        if (itemUri != null) {
                            accepted.add(itemUri);
                        }
                    }
                }
            } catch (BadParcelableException e) {
                incrementCount(refusals, "readFailed");
            } catch (ClassCastException e) {
                incrementCount(refusals, "readFailed");
            }
            // More than ten shared items are refused as a whole
            if (accepted.size() > 10) {
                // Here nothing is opened and the text is not read. The refusals hold only tooMany
                // with the item count, so 12 items give tooMany=12. Exactly 10 items still go down
                // the normal path.
                shareDescriptor = new ShareDescriptor(EmptyList.INSTANCE, null, MapsKt.mapOf(new Pair("tooMany", Integer.valueOf(accepted.size()))), null, 24);
            } else {
                ArrayList openable = new ArrayList();
                LinkedHashMap types = new LinkedHashMap();
                Iterator<Uri> it = accepted.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    Uri uri = it.next();
                    String scheme = uri.getScheme();
                    // Only content URIs can pass; file URIs and other schemes count as notAFile.
                    boolean isContentUri = Intrinsics.areEqual(scheme, "content");
                    boolean isExternal = false;
                    if (isContentUri) {
                        String authority = uri.getAuthority();
                        // The item is refused as notAFile when the authority is empty, contains @,
                        // has no known provider package, or belongs to ownPackageName, so the
                        // app's own provider is never accepted.
                        if (authority != null && authority.length() != 0 && !StringsKt.contains(authority, '@', false)) {
                            String pkg = contentInfoReader.findProviderPackage(authority);
                            isExternal = pkg != null ? !pkg.equals(ownPackageName) : false;
                        }
                    }
                    if (!isExternal) {
                        incrementCount(refusals, "notAFile");
                    } else {
                        String type = null;
                        try {
                            // A failed type lookup counts as readFailed and skips the URI. A null
                            // type is not a failure, and the URI is kept with a null type.
                            type = (String) prepareCall.invoke(uri);
                        } catch (Exception e) {
                            incrementCount(refusals, "readFailed");
                            continue;
                        }
                        // A document directory is refused the same way as a non-file.
                        if (Intrinsics.areEqual(type, "vnd.android.document/directory")) {
                            incrementCount(refusals, "notAFile");
                        } else {
                            openable.add(uri);
                            types.put(uri, type);
                        }
                    }
                }
                String text = null;
                try {
                    CharSequence sharedText = intent.getCharSequenceExtra("android.intent.extra.TEXT");
                    if (sharedText != null) {
                        text = sharedText.toString();
                        // An empty TEXT extra is treated as no text.
                        if (text.length() <= 0) {
                            text = null;
                        }
                    }
                } catch (BadParcelableException e) {
                    incrementCount(refusals, "readFailed");
                } catch (ClassCastException e) {
                    incrementCount(refusals, "readFailed");
                }
                String textOrNull = text;
                if (textOrNull != null) {
                    // Size is measured in UTF-8 bytes, not chars. For example, 6000 three-byte
                    // characters make 18000 bytes, so the text is dropped with textTooLong even
                    // though it has only 6000 chars.
                    byte[] bytes = textOrNull.getBytes(Charsets.UTF_8);
                    byte[] encoded = bytes;
                    // Shared text is capped at 16 KiB of UTF-8
                    if (encoded.length > 16384) {
                        text = null;
                        incrementCount(refusals, "textTooLong");
                    } else {
                        text = textOrNull;
                    }
                }
                String text2 = text;
                // First pass done: the descriptor holds the kept URIs, their types, the text and
                // the refusal counts.
                shareDescriptor = new ShareDescriptor(openable, text2, refusals, types, 8);
            }
            ShareDescriptor descriptor = shareDescriptor;
            if (descriptor != null) {
                // Refusals are copied into a mutable map so that open failures add to the counts
                // from the first pass.
                Map refusals2 = MapsKt.toMutableMap(descriptor.refusals);
                ArrayList openable2 = new ArrayList();
                for (Uri uri2 : (List<Uri>) descriptor.uris) {
                    try {
                        ExecutorService executorService = TimedCall.EXECUTOR;
                        // The bound for each URI is recomputed as the smaller of deadlineMs and
                        // nextCheckMs minus the number lastError returns. For example, deadlineMs
                        // 5000, nextCheckMs 8000 and a returned 4000 give min(5000, 4000) = 4000.
                        // TaskCallable variant 1 performs the open.
                        openable2.add(TimedCall.runBounded(TimedCall.deadline(Math.min(deadline.deadlineMs, deadline.nextCheckMs - ((Number) ((Function0) deadline.lastError).invoke()).longValue())), DescriptorCloser.INSTANCE, new TaskCallable(uri2, contentInfoReader, descriptor, 1)));
                    } catch (Exception e) {
                        // The log category depends on the exception type: CallLimitException,
                        // TimeoutException, or anything else. Every failure counts as readFailed,
                        // and the loop moves on to the next URI.
                        String category = e instanceof CallLimitException ? "ShareCapRefused" : e instanceof TimeoutException ? "ShareOpenTimeout" : "ShareIntake";
                        ErrorLog.logParts("a shared item did not open (", e.getClass().getSimpleName(), ")", category);
                        Integer num = (Integer) refusals2.get("readFailed");
                        refusals2.put("readFailed", Integer.valueOf((num != null ? num.intValue() : 0) + 1));
                    }
                }
                // The final uris list holds only the items that opened, in open order, so a URI
                // that failed here is missing from uris but still has an entry in types.
                ArrayList uris = new ArrayList(CollectionsKt.collectionSizeOrDefault(openable2, 10));
                int size = openable2.size();
                for (int i = 0; i < size; i++) {
                    uris.add(((SharedFile) openable2.get(i)).uri);
                }
                shareDescriptor = new ShareDescriptor(uris, descriptor.text, refusals2, openable2, descriptor.types);
            }
        }
        return shareDescriptor;
    }

    /**
     * SEND reads a single STREAM extra, and any other action reads the STREAM list. On API 33 and
     * newer it goes through StreamExtras. Elements that are not Uri are dropped.
     */
    public static List extractStreams(Intent intent, String action, int sdkInt) {
        if (Intrinsics.areEqual(action, "android.intent.action.SEND")) {
            boolean is33OrNewer = sdkInt >= 33;
            if (is33OrNewer) {
                Object streamUri = StreamExtras.getStreamUri(intent);
                Uri uri = streamUri instanceof Uri ? (Uri) streamUri : null;
                // listOfNotNull gives an empty list when the extra is missing or is not a Uri.
                return CollectionsKt.listOfNotNull(uri);
            }
            // Before API 33, the untyped getParcelableExtra is used; it is deprecated from 33 on.
            Parcelable streamUri2 = intent.getParcelableExtra("android.intent.extra.STREAM");
            Uri uri2 = streamUri2 instanceof Uri ? (Uri) streamUri2 : null;
            return CollectionsKt.listOfNotNull(uri2);
        }
        boolean is33OrNewer2 = sdkInt >= 33;
        if (is33OrNewer2) {
            Iterable streamUris = StreamExtras.getStreamUris(intent);
            Iterable candidates = streamUris != null ? streamUris : EmptyList.INSTANCE;
            ArrayList result = new ArrayList();
            for (Object element : candidates) {
                if (element instanceof Uri) {
                    result.add(element);
                }
            }
            return result;
        }
        ArrayList<Parcelable> streams = intent.getParcelableArrayListExtra("android.intent.extra.STREAM");
        // A missing list is read as empty.
        Iterable candidates2 = streams != null ? streams : EmptyList.INSTANCE;
        ArrayList result2 = new ArrayList();
        for (Object element : candidates2) {
            if (element instanceof Uri) {
                result2.add(element);
            }
        }
        return result2;
    }
}
