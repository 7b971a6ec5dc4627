/*
 * A single Function1 that keeps three untyped slots and chooses its behavior by state, which
 * serves four unrelated callbacks. State 0 finishes a media prepare job. State 1 does name
 * bookkeeping against StoreKeys entries. State 2 calls through to a task. Every other state copies
 * a Deferred's outcome into a CompletableDeferred. The constructor that takes StoreKeys always
 * builds state 1, and the general constructor lets callers such as MediaPrepareHandler pick the
 * state. Each branch casts first, second and third to the types it expects, so a slot filled with
 * the wrong type fails with ClassCastException only when invoke runs.
 */
package app.media2;

import android.content.Context;

import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;

import prefs.ExceptionMapper;
import storage.StoreKeys;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.CompletableDeferred;
import kotlinx.coroutines.Deferred;

public final class Continuation implements Function1 {
    public final int state;
    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * Always builds the state-1 form: first is the name, second the key compared against an
     * existing entry, and third the set-valued store key that names are added under.
     */
    public Continuation(StoreKeys partition, String storeKey, String lockKey, M0.d_2 id) {
        this.state = 1;
        this.first = storeKey;
        this.second = lockKey;
        this.third = id;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.state) {
            case 0:
                // State 0 is the completion callback that MediaPrepareHandler gives each
                // VideoEncodeSession. Removing item.id from activeJobs before replying frees that
                // id, so a later prepare with the same id is no longer refused as a duplicate. The
                // reply itself is built by BranchRunnable on the handler's executor, not on the
                // thread that invoked this callback.
                MediaPrepareHandler handler = (MediaPrepareHandler) this.first;
                MediaItem item = (MediaItem) this.second;
                ResultHandler result = (ResultHandler) this.third;
                Map outcome = (Map) obj;
                // A null outcome throws here, before the id is removed from activeJobs.
                Intrinsics.checkNotNullParameter(outcome, "outcome");
                handler.activeJobs.remove(item.id);
                Executor executor = handler.executor;
                executor.execute(new BranchRunnable(handler, result, outcome, item, 2));
                return Unit.INSTANCE;
            case 1:
                String name = (String) this.first;
                String key = (String) this.second;
                M0.d_2 store = (M0.d_2) this.third;
                M0.b_2 readKey = (M0.b_2) obj;
                Long zero = 0L;
                M0.d_2 band = StoreKeys.countKey;
                M0.d_2 band2 = StoreKeys.lastKey;
                String evictedName = "";
                // When name equals the value read for lastKey, the count is left as it is. The
                // name is only re-added to store's set when StoreKeys.entryKey finds an entry
                // whose a field differs from key.
                if (((String) ExceptionMapper.getOr(readKey, band2, "")).equals(name)) {
                    M0.d_2 storeKey = StoreKeys.entryKey(readKey, name);
                    if (storeKey != null && !storeKey.a.equals(key)) {
                        StoreKeys.removeEntry(readKey, name);
                        HashSet names = new HashSet<>((Collection) ExceptionMapper.getOr(readKey, store, new HashSet<>()));
                        names.add(name);
                        readKey.f(store, names);
                    }
                } else {
                    // Any other name is treated as new. A copy of store's set with name added is
                    // passed to readKey.f, then count + 1 under countKey and name under lastKey.
                    long count = (Long) ExceptionMapper.getOr(readKey, band, zero);
                    // The test is equality, so eviction runs only when the stored count is exactly
                    // 29. Trace: with 29 stored, the eviction sets count to 28, and the write
                    // after this block passes 28 + 1 = 29. The count therefore stays at 29 for
                    // each later new name.
                    if (count + 1L == 30L) {
                        // At the cap, drop the smallest name held in any set-valued entry.
                        long countBefore = (Long) ExceptionMapper.getOr(readKey, band, zero);
                        Set evictedSet = new HashSet<>();
                        String smallest = null;
                        for (Map.Entry next : (Set<Map.Entry>) readKey.a().entrySet()) {
                            if (next.getValue() instanceof Set) {
                                Set value = (Set) next.getValue();
                                for (String candidate : (Set<String>) value) {
                                    // Only a strictly smaller string replaces smallest, so on a
                                    // tie the first one seen is kept. evictedName and evictedSet
                                    // follow the entry that holds the current smallest.
                                    if (smallest != null && smallest.compareTo(candidate) <= 0) {
                                        continue;
                                    }
                                    evictedName = ((M0.d_2) next.getKey()).a;
                                    evictedSet = value;
                                    smallest = candidate;
                                }
                            }
                        }
                        // Removal works on a copy, so the set read out of readKey is not changed
                        // in place.
                        HashSet remaining = new HashSet<>(evictedSet);
                        remaining.remove(smallest);
                        readKey.f(N.r_2.g0(evictedName), remaining);
                        count = countBefore - 1L;
                        readKey.f(band, count);
                    }
                    HashSet names = new HashSet<>((Collection) ExceptionMapper.getOr(readKey, store, new HashSet<>()));
                    names.add(name);
                    readKey.f(store, names);
                    readKey.f(band, count + 1L);
                    readKey.f(band2, name);
                }
                return null;
            case 2:
                a0.d_2 task = (a0.d_2) this.first;
                E.y_2 registry = (E.y_2) this.second;
                Context firstRunAt = (Context) this.third;
                // State 2 makes its call on task and then hands obj back unchanged as the result.
                Void voidResult = (Void) obj;
                task.e(registry, N.g_2.a(firstRunAt));
                return voidResult;
            default:
                // Every state other than 0, 1 and 2 lands here and mirrors a finished Deferred
                // into completer. A CancellationException cancels completer, and any other
                // throwable fails it. A null cause means job finished normally, so getCompleted
                // returns its value, which succeeded maps before completer is completed.
                Deferred job = (Deferred) this.first;
                CompletableDeferred completer = (CompletableDeferred) this.second;
                Function1 succeeded = (Function1) this.third;
                Throwable thrown = (Throwable) obj;
                Intrinsics.checkNotNullParameter(job, "<this>");
                if (thrown != null) {
                    if (thrown instanceof CancellationException) {
                        completer.cancel((CancellationException) thrown);
                    } else {
                        completer.completeExceptionally(thrown);
                    }
                } else {
                    completer.complete(succeeded.invoke(job.getCompleted()));
                }
                return Unit.INSTANCE;
        }
    }

    public Continuation(Object first, Object second, Object third, int state) {
        this.state = state;
        this.first = first;
        this.second = second;
        this.third = third;
    }
}
