// Stand-in for an atomicfu-lowered int field of camera-pipe (compile-only).
package atomic;

public final class AtomicCounter {
    public static final java.util.concurrent.atomic.AtomicIntegerFieldUpdater<AtomicCounter> UPDATER =
            java.util.concurrent.atomic.AtomicIntegerFieldUpdater.newUpdater(AtomicCounter.class, "value");
    public volatile int value;
}
