/*
 * Bundles several unrelated one-argument callbacks into one Function1. The kind, fixed at
 * construction, picks the branch of invoke, and first and second hold what that branch captured.
 * Their runtime types must match the kind, or invoke fails with ClassCastException. Kind 4 returns
 * the string it read and kind 5 returns the merged value; every other branch acts for its side
 * effect and returns Unit.
 */
package app.media2;

import android.content.Context;
import android.net.Uri;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;

import app.worker.ErrorLog;

import io.ixmelio.QuickUnlockKey;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptySet;
import kotlin.collections.MapsKt;
import kotlinx.coroutines.CompletableDeferred;
import kotlinx.coroutines.Deferred;
import kotlinx.coroutines.JobSupport;

public final class CallbackAdapter implements Function1 {
    /**
     * Values 0 through 10 have their own branch; 11 and above, and any negative value, fall to the
     * default branch.
     */
    public final int kind;
    public final Object first;
    public final Object second;

    public CallbackAdapter(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke(Object it) {
        switch (kind) {
            // The argument must be an Integer. It goes, with the captured handler and item, into a
            // DeferredAction posted on the handler's mainHandler, so that work runs later on the
            // handler's thread rather than inside this call.
            case 0: {
                ((MediaPrepareHandler) this.first).mainHandler.post(new DeferredAction((MediaPrepareHandler) this.first, (MediaItem) this.second, ((Integer) it).intValue()));
                return Unit.INSTANCE;
            }
            case 1:
                // The quick-unlock prompt's answer: verdict 0 granted, 1 refused, then the waiting
                // authorize call is released.
                ((AtomicInteger) this.first).set(((Boolean) it).booleanValue() ? 0 : 1);
                ((CountDownLatch) this.second).countDown();
                return Unit.INSTANCE;
            case 2: {
                TextToSpeech tts = (TextToSpeech) it;
                Iterable voices = tts == null ? null : tts.getVoices();
                // A null engine or a null voice set falls back to EmptySet, so the loop below
                // still runs safely.
                if (voices == null) {
                    voices = EmptySet.INSTANCE;
                }
                // Each voice is reduced to its name, language, country, network need, whether its
                // features flag it notInstalled, quality and latency, which is the list
                // LanguageMatcher is given.
                ArrayList<VoiceFacts> voiceList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(voices, 10));
                Iterator iterator = voices.iterator();
                while (iterator.hasNext()) {
                    Voice v = (Voice) iterator.next();
                    Set<String> features = v.getFeatures();
                    voiceList.add(new VoiceFacts(v.getName(), v.getLocale().getLanguage(), v.getLocale().getCountry(), v.isNetworkConnectionRequired(), features != null && features.contains("notInstalled"), v.getQuality(), v.getLatency()));
                }
                List iterable = (List) this.second;
                ArrayList result = new ArrayList();
                // Tags from second keep their order and are kept only when selectBestMatch returns
                // non-null for them; a tag repeated in the input stays repeated in the result.
                for (Object element : iterable) {
                    String tag = (String) element;
                    if (LanguageMatcher.selectBestMatch(tag, voiceList) != null) {
                        result.add(element);
                    }
                }
                Pair[] pairArr = new Pair[3];
                pairArr[0] = new Pair("ready", result);
                // region comes from the device's default locale, not from any voice, and engine is
                // true whenever an engine object was passed, even if it offered no voices.
                String country = Locale.getDefault().getCountry();
                pairArr[1] = new Pair("region", country);
                pairArr[2] = new Pair("engine", tts != null);
                ((MapCallback) this.first).invoke(MapsKt.mapOf(pairArr));
                return Unit.INSTANCE;
            }
            case 3: {
                // Runs the closed check on the captured context and bytes and only logs its
                // result; the caller gets nothing back but Unit.
                WakeNotifications.logInfo("ixmelio", "fcm: wake declined by the running core; closed arm " + ClosedRing.runClosedCheck((Context) this.first, (byte[]) this.second));
                return Unit.INSTANCE;
            }
            case 4: {
                RetryGate gate = (RetryGate) this.first;
                ContentInfoReader resolver = (ContentInfoReader) this.second;
                Uri uri = (Uri) it;
                try {
                    // For example, with deadlineMs 5000, nextCheckMs 12000 and lastError returning
                    // 10000, the wait is min(5000, 2000) = 2000.
                    ExecutorService executor = TimedCall.EXECUTOR;
                    // The wait is the smaller of the cap and what is left before the deadline.
                    return (String) TimedCall.runBounded(TimedCall.deadline(Math.min(gate.deadlineMs, gate.nextCheckMs - ((Number) ((Function0) gate.lastError).invoke()).longValue())),
                            new app.ixmelio.core.MethodCallDispatcher(16), new UriQueryTask(resolver, uri, 3));
                } catch (Exception sx) {
                    // Failures are tagged by type: CallLimitException as ShareCapRefused,
                    // TimeoutException as ShareOpenTimeout and anything else as ShareIntake. The
                    // exception is then rethrown, so the caller still sees it.
                    ErrorLog.logParts("a shared item's type read failed (", sx.getClass().getSimpleName(), ")", !(sx instanceof CallLimitException) ? sx instanceof TimeoutException ? "ShareOpenTimeout" : "ShareIntake" : "ShareCapRefused");
                    throw sx;
                }
            }
            case 5: {
                E.O0_2 it2 = (E.O0_2) it;
                // A key absent from the map, or mapped to null, throws IllegalArgumentException
                // instead of returning null.
                Q.e_2 head = (Q.e_2) ((HashMap) this.first).get(it2);
                if (head != null) {
                    K.a1_2 merged = it2.p((K.C_2) this.second, head.a, head.b);
                    return merged;
                }
                throw new IllegalArgumentException("Required value was null.");
            }
            case 6: {
                a5.d_2 handlerContext = (a5.d_2) this.first;
                w3.s_2 action = (w3.s_2) this.second;
                handlerContext.p.removeCallbacks(action);
                return Unit.INSTANCE;
            }
            case 7: {
                // Relays an outcome to the deferred in second: a null error copies first's
                // completed value, a CancellationException cancels second, and any other error
                // completes it exceptionally.
                Throwable error = (Throwable) it;
                if (error != null) {
                    if (error instanceof CancellationException) {
                        ((JobSupport) ((CompletableDeferred) this.second)).cancel((CancellationException) error);
                    } else {
                        ((CompletableDeferred) ((CompletableDeferred) this.second)).completeExceptionally(error);
                    }
                } else {
                    ((CompletableDeferred) ((CompletableDeferred) this.second)).complete(((Deferred) this.first).getCompleted());
                }
                return Unit.INSTANCE;
            }
            case 8: {
                // Same three-way split as kind 7, but each outcome goes to its own method on
                // first, and the value comes from the deferred in second.
                Throwable error = (Throwable) it;
                if (error != null) {
                    if (error instanceof CancellationException) {
                        ((o0.i_2) this.first).b();
                    } else {
                        ((o0.i_2) this.first).c(error);
                    }
                } else {
                    ((o0.i_2) this.first).a(((CompletableDeferred) this.second).getCompleted());
                }
                return Unit.INSTANCE;
            }
            case 9: {
                ((q.h_2) this.first).b.c((q.g_2) this.second);
                return Unit.INSTANCE;
            }
            case 10: {
                Throwable error = (Throwable) it;
                if (error != null) {
                    // Every deferred in first gets the same outcome, Unit or the error, before the
                    // list is removed from the shared collection under the lock held by second.
                    for (Object s : (List) this.first) {
                        ((CompletableDeferred) (CompletableDeferred) s).completeExceptionally(error);
                    }
                } else {
                    for (Object s2 : (List) this.first) {
                        ((CompletableDeferred) (CompletableDeferred) s2).complete(Unit.INSTANCE);
                    }
                }
                synchronized (((u.S0_2) this.second).d) {
                    ((u.S0_2) this.second).f.removeAll((List) this.first);
                }
                return Unit.INSTANCE;
            }
            default: {
                // Removes the captured job from the collection in first while holding that
                // object's lock field.
                synchronized (((u.I1_2) this.first).k) {
                    ((u.I1_2) this.first).w.remove((JobSupport) this.second);
                }
                return Unit.INSTANCE;
            }
        }
    }
}
