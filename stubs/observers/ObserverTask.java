// Stand-in for CameraX's observer notification task (compile-only).
package observers;

public class ObserverTask implements Runnable {
    public ObserverTask(int kind, pipeline.StateObserver observer, sources.SourceState state) {
    }

    @Override
    public void run() {
    }
}
