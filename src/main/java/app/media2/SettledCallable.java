package app.media2;

import java.util.concurrent.Callable;

/**
 * Runs the task, then stores the result under the shared lock unless cancellation came first.
 */
public final class SettledCallable implements Callable {
    public final R4.a_2 task;
    public final Object lock;
    public final R4.l_2 completion;
    public final S4.m_2 finished;
    public final S4.m_2 cancelled;
    public final S4.m_2 resultSet;
    public final S4.p_2 result;

    public SettledCallable(R4.a_2 action, Object obj, R4.l_2 callback, S4.m_2 mutableFlag, S4.m_2 mutableFlag2, S4.m_2 mutableFlag3, S4.p_2 mutableResult) {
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
        R4.a_2 action = this.task;
        Object obj = this.lock;
        R4.l_2 callback = this.completion;
        S4.m_2 mutableFlag = this.finished;
        S4.m_2 mutableFlag2 = this.cancelled;
        S4.m_2 mutableFlag3 = this.resultSet;
        S4.p_2 mutableResult = this.result;
        Object obj2;
        try {
            obj2 = action.a();
        } catch (Throwable th) {
            // Marks finished and decrements the active count even on failure, so the counter stays
            // balanced.
            synchronized (obj) {
                mutableFlag.n = true;
            }
            TimedCall.activeCalls.decrementAndGet();
            throw th;
        }

        boolean wasCancelled;
        synchronized (obj) {
            mutableFlag.n = true;
            // A result finished after cancellation is not stored; it goes to completion instead.
            if (!mutableFlag2.n) {
                mutableFlag3.n = true;
                mutableResult.n = obj2;
            }
            wasCancelled = mutableFlag2.n;
        }
        TimedCall.activeCalls.decrementAndGet();
        // The callback runs outside the lock so it never executes while holding it.
        if (wasCancelled) {
            callback.b(obj2);
        }
        return obj2;
    }
}
