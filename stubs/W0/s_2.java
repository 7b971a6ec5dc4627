// Stand-in for Media3's ListenerSet: the listeners of a transformer, each event sent to all of them.
package W0;

import android.os.Looper;
import java.util.concurrent.CopyOnWriteArraySet;

public class s_2 {
    public G_2 a;
    public q_2 d;
    public CopyOnWriteArraySet e = new CopyOnWriteArraySet();
    public boolean j;

    public s_2(CopyOnWriteArraySet listeners, Looper looper, Thread thread, G_2 clock, q_2 iterationFinishedEvent, boolean throwsWhenUsingWrongThread) {
        this.e = listeners;
        this.a = clock;
        this.d = iterationFinishedEvent;
        this.j = throwsWhenUsingWrongThread;
    }

    public void a(Object listener) {
        e.add(listener);
    }

    /** Sends event to every listener, on the calling thread (the transformer's looper). */
    public void send(p_2 event) {
        for (Object listener : e) {
            event.b(listener);
        }
    }
}
