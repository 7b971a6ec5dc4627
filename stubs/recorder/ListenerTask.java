// Stand-in for a Media3 listener notification posted to a handler (compile-only).
package recorder;

public class ListenerTask implements Runnable {
    public ListenerTask(int kind, media.TrackListener listener) {
    }

    @Override
    public void run() {
    }
}
