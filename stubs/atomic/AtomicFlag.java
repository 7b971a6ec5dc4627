// Stand-in for an atomicfu-lowered boolean of camera-pipe (compile-only).
package atomic;

public final class AtomicFlag {
    private final java.util.concurrent.atomic.AtomicBoolean flag;

    public AtomicFlag(boolean initial) {
        flag = new java.util.concurrent.atomic.AtomicBoolean(initial);
    }

    public boolean trySet() {
        return flag.compareAndSet(false, true);
    }

    public boolean tryClear() {
        return flag.compareAndSet(true, false);
    }
}
