package app.media2;

import android.app.ActivityManager;

import java.util.concurrent.CountDownLatch;

// Bound function reference whose body is picked by mode.
public final class TaskAdapter extends S4.f implements R4.a_2 {
    /**
     * 0 closes the SharedFile receiver, 1 reports background state, 2 counts down the latch, and
     * any other value returns monotonic milliseconds.
     */
    public final int mode;

    public TaskAdapter(int arity, Object receiver, Class owner, String name, String sig, int flag, int flag2, int mode) {
        super(arity, receiver, owner, name, sig, flag, flag2);
        this.mode = mode;
    }

    @Override
    public final Object a() {
        switch (mode) {
            case 0:
            	((SharedFile) o).close();
              return E4.l_2.a;
            case 1: {
              // true when the process runs below foreground importance
              ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
              ActivityManager.getMyMemoryState(info);
              // 100 is foreground importance; larger values are less important.
              return info.importance > 100;
            }
            case 2:
            	((CountDownLatch) o).countDown();
              return E4.l_2.a;
            case 3:
            	// Comes from nanoTime, so it suits measuring intervals but is not wall-clock time.
            	return System.nanoTime() / 1000000;
            default:
            	return System.nanoTime() / 1000000;
        }
    }
}
