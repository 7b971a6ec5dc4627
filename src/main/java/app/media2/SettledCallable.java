/*
 * Runs a task and settles its result against cancellation flags that are shared through Ref
 * holders and guarded by a shared lock object. When the task returns, it marks the call finished
 * under the lock and stores the result only if the call was not cancelled. TimedCall.activeCalls
 * is decremented on both the normal and the throwing path. If cancellation came first, the result
 * goes to the completion callback instead.
 */
package app.media2;

import java.util.concurrent.Callable;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;

public final class SettledCallable implements Callable {
    public final Function0 task;
    public final Object lock;
    public final Function1 completion;
    public final Ref.BooleanRef finished;
    public final Ref.BooleanRef cancelled;
    public final Ref.BooleanRef resultSet;
    public final Ref.ObjectRef result;

    public SettledCallable(Function0 action, Object obj, Function1 callback, Ref.BooleanRef mutableFlag, Ref.BooleanRef mutableFlag2, Ref.BooleanRef mutableFlag3, Ref.ObjectRef mutableResult) {
        this.task = action;
        this.lock = obj;
        this.completion = callback;
        this.finished = mutableFlag;
        this.cancelled = mutableFlag2;
        this.resultSet = mutableFlag3;
        this.result = mutableResult;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        Function0 action = this.task;
        Object obj = this.lock;
        Function1 callback = this.completion;
        Ref.BooleanRef mutableFlag = this.finished;
        Ref.BooleanRef mutableFlag2 = this.cancelled;
        Ref.BooleanRef mutableFlag3 = this.resultSet;
        Ref.ObjectRef mutableResult = this.result;
        Object obj2;
        try {
            obj2 = action.invoke();
        } catch (Throwable th) {
            // A throwing task still marks finished, so waiters see the call is over; the throwable
            // then propagates unchanged after the count drops.
            synchronized (obj) {
                mutableFlag.element = true;
            }
            TimedCall.activeCalls.decrementAndGet();
            throw th;
        }

        boolean wasCancelled;
        synchronized (obj) {
            mutableFlag.element = true;
            if (!mutableFlag2.element) {
                mutableFlag3.element = true;
                mutableResult.element = obj2;
            }
            // Captured in the same synchronized block as the store, so the store and the later
            // callback choice agree on one reading of the flag.
            wasCancelled = mutableFlag2.element;
        }
        TimedCall.activeCalls.decrementAndGet();
        if (wasCancelled) {
            // Runs after the lock is released, only for a cancelled call, and that call's result
            // is never stored.
            callback.invoke(obj2);
        }
        return obj2;
    }
}
