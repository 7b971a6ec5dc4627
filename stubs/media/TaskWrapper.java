// Stand-in for Media3's ListenerSet (compile-only).
package media;

public class TaskWrapper {
    public Object handlerHolder;
    public int pendingCount;
    public Object lastValue;

    public void post(Runnable task) {
    }

    public void dispatch(int value) {
    }
}
