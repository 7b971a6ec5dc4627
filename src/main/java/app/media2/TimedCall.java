/*
 * Runs a body on a shared cached pool and waits for it within a budget read from a deadline
 * supplier, admitting at most 8 calls at once through activeCalls. After each timed-out get the
 * budget is re-read, so the one-shot supplier from deadline() allows a single wait. When time is
 * up, flags shared with SettledCallable under the lock on obj decide between returning the stored
 * result, waiting without bound, or throwing TimeoutException.
 */
package app.media2;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;

public abstract class TimedCall {
    public static final ExecutorService EXECUTOR;
    public static final AtomicInteger activeCalls;

    static {
        ExecutorService newCachedThreadPool = Executors.newCachedThreadPool(new IxmelioThreadFactory(0));
        EXECUTOR = newCachedThreadPool;
        activeCalls = new AtomicInteger(0);
    }

    public static Object runBounded(Function0 deadline, Function1 fallback, Function0 body) {
        try {
            long longValue = ((Number) deadline.invoke()).longValue();
            // A budget of 0 or less fails before a slot is taken.
            if (longValue <= 0) {
                throw new TimeoutException("no time left");
            }
            AtomicInteger atomicInteger = activeCalls;
            int i;
            // Compare-and-set loop: at a count of 7 one caller moves it to 8, and every caller
            // after that gets CallLimitException.
            do {
                i = atomicInteger.get();
                if (i >= 8) {
                    throw new CallLimitException("too many share calls still out");
                }
            } while (!atomicInteger.compareAndSet(i, i + 1));
            Object obj = new Object();
            Ref.BooleanRef flag = new Ref.BooleanRef();
            Ref.BooleanRef flag2 = new Ref.BooleanRef();
            Ref.BooleanRef flag3 = new Ref.BooleanRef();
            Ref.ObjectRef result = new Ref.ObjectRef();
            Future submit;
            try {
                submit = EXECUTOR.submit(new SettledCallable(body, obj, fallback, flag2, flag, flag3, result));
            } catch (Throwable th) {
                // A rejected submit gives the slot back before rethrowing.
                activeCalls.decrementAndGet();
                throw th;
            }
            long j = longValue;
            while (j > 0) {
                try {
                    return submit.get(j, TimeUnit.MILLISECONDS);
                } catch (TimeoutException e) {
                    j = ((Number) deadline.invoke()).longValue();
                } catch (ExecutionException e2) {
                    Throwable cause = e2.getCause();
                    // An Exception cause is rethrown as is; an Error cause or no cause rethrows
                    // the ExecutionException itself.
                    Throwable exceptionOrNull = cause instanceof Exception ? (Exception) cause : null;
                    throw exceptionOrNull != null ? exceptionOrNull : e2;
                }
            }
            boolean z;
            // flag3 and flag2 are read and flag written under obj, the monitor also handed to
            // SettledCallable.
            synchronized (obj) {
                if (flag3.element) {
                    return result.element;
                }
                if (!flag2.element) {
                    flag.element = true;
                }
                z = flag2.element;
            }
            // With flag2 set, get() waits without any bound.
            if (z) {
                try {
                    return submit.get();
                } catch (ExecutionException e3) {
                    Throwable cause = e3.getCause();
                    Throwable exceptionOrNull = cause instanceof Exception ? (Exception) cause : null;
                    throw exceptionOrNull != null ? exceptionOrNull : e3;
                }
            }
            throw new TimeoutException("past its bound");
        } catch (Throwable th) {
            // Every throwable, checked ones included, leaves unwrapped through sneakyThrow.
            throw sneakyThrow(th);
        }
    }

    /**
     * The flag starts true, so the first reading returns j and each later one 0.
     */
    public static OneShotTimeSupplier deadline(long j) {
        Ref.BooleanRef flag = new Ref.BooleanRef();
        flag.element = true;
        return new OneShotTimeSupplier(flag, j);
    }

    /** Rethrows any throwable without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
