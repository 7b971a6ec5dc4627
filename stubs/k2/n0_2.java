// Stand-in for Media3's Transformer.Builder: the fields build() reads; the listener set starts empty.
package k2;

import android.content.Context;
import android.os.Looper;

public class n0_2 {
    public Object a;
    public String b;
    public String c;
    public l0_2 d;
    public Object e;
    public boolean f;
    public Object g;
    public Object h;
    public W0.s_2 i = new W0.s_2(new java.util.concurrent.CopyOnWriteArraySet(), null, null, W0.G_2.a, null, true);
    public Object j;
    public Object k;
    public Object l;
    public m_2 m;
    public j2.g_2 n;
    public Looper o;
    public Object p;
    public Object q;
    public Object r;

    /**
     * Only context is set; Media3's builder also fills defaults.
     */
    public n0_2(Context context) {
        this.a = context;
    }
}
