package app.ixmelio.core;

import atomic.AtomicFlag;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.sync.Mutex;

/**
 * A non-reentrant try-lock built on an atomic flag. Kind 0 releases a Mutex on unlock. Kind
 * 1 counts holders of a RingState.
 */
public final class MutexLock {
    public final Object owner;
    public final AtomicFlag mutex;
    public final int kind;

    public final boolean tryUnlock() {
        boolean released = true;
        switch (this.kind) {
            case 0:
                boolean unlocked = false;
                // tryClear succeeds only while the flag is set. A second unlock therefore returns
                // false and releases nothing twice.
                if (this.mutex.tryClear()) {
                    ((Mutex) this.owner).unlock(null);
                    unlocked = true;
                }
                return unlocked;
            default:
                if (this.mutex.tryClear()) {
                    RingState ringState = (RingState) this.owner;
                    synchronized (ringState.lock) {
                        // The hold count is decremented under the ring's lock so that concurrent
                        // releases do not lose a decrement.
                        int holdCount = ringState.holdCount - 1;
                        ringState.holdCount = holdCount;
                        // The last holder schedules the release job.
                        if (holdCount == 0 && !ringState.closed) {
                            ringState.stopJob = BuildersKt.launch((CoroutineScope) ringState.scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new StopAfterDelayCoroutine(ringState, null));
                        }
                    }
                } else {
                    released = false;
                }
                return released;
        }
    }

    public MutexLock(Mutex mutex) {
        this.kind = 0;
        Intrinsics.checkNotNullParameter(mutex, "mutex");
        this.owner = mutex;
        this.mutex = FileMapper.atomicFlag(false);
    }

    /**
     * Both kinds only set the flag and return false if it is already held. Kind 1 does not raise
     * holdCount here.
     */
    public final boolean tryLock() {
        switch (this.kind) {
            case 0:
                return this.mutex.trySet();
            default:
                return this.mutex.trySet();
        }
    }

    public MutexLock(RingState ringState) {
        this.kind = 1;
        this.owner = ringState;
        this.mutex = FileMapper.atomicFlag(false);
    }
}
