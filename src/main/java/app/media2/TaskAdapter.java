/*
 * Adapts one Kotlin function reference to several zero-argument tasks chosen by mode. The tasks
 * are closing a SharedFile receiver, checking whether the process is below foreground importance,
 * counting down a latch receiver, or reading a monotonic clock in milliseconds. The bound receiver
 * must match the cast for its mode, or invoke throws ClassCastException.
 */
package app.media2;

import android.app.ActivityManager;

import java.util.concurrent.CountDownLatch;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.FunctionReferenceImpl;

// Bound function reference whose body is picked by mode.
public final class TaskAdapter extends FunctionReferenceImpl implements Function0 {
    public final int mode;

    public TaskAdapter(int arity, Object receiver, Class owner, String name, String sig, int flag, int flag2, int mode) {
        super(arity, receiver, owner, name, sig, flag);
        this.mode = mode;
    }

    @Override
    public final Object invoke() {
        switch (mode) {
            case 0:
            	((SharedFile) receiver).close();
              return Unit.INSTANCE;
            case 1: {
              // true when the process runs below foreground importance
              ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
              ActivityManager.getMyMemoryState(info);
              // The platform's foreground importance is 100, so any larger value counts as running
              // in the background.
              return info.importance > 100;
            }
            case 2:
            	((CountDownLatch) receiver).countDown();
              return Unit.INSTANCE;
            case 3:
            	// Dividing nanoTime by one million gives monotonic milliseconds, not wall-clock
            	// time. Every mode from 3 up returns this.
            	return System.nanoTime() / 1000000;
            default:
            	return System.nanoTime() / 1000000;
        }
    }
}
