// Stand-in for Media3's MediaMetricsListener (compile-only).
package c1;

import android.content.Context;
import java.util.HashMap;
import java.util.concurrent.Executor;

public class i_2 {
    public Context a;
    public Executor b;
    public Sessions c;
    public long e;
    public Object k;
    public int l;
    public int m;
    public int n;
    public b1.l_2 o;
    public b0.p_2 p;
    public b0.p_2 q;
    public b0.p_2 r;
    public T0.r_2 s;
    public T0.r_2 t;
    public T0.r_2 u;
    public boolean v;
    public int w;
    public boolean x;
    public int A;
    public boolean B;

    public boolean a(b0.p_2 pending) {
        return false;
    }

    public void c(Object timeline, Object mediaPeriodId) {
    }

    public void e(int trackType, long elapsedRealtimeMs, T0.r_2 format, int reason) {
    }

    // Media3's DefaultPlaybackSessionManager as the listener holds it (compile-only).
    public static class Sessions {
        public HashMap c = new HashMap();
        public Listener d;
        public Object e;
        public String f;

        public void a(e_2 session) {
        }

        public String c(Object timeline, Object mediaPeriodId) {
            return null;
        }

        public void d(a_2 eventTime) {
        }

        public void e(a_2 eventTime) {
        }
    }

    // The session manager's listener (compile-only).
    public static class Listener {
        public void d(a_2 eventTime, String sessionId) {
        }
    }
}
