// Stand-in for a library class merged under this name: a provider of the Firebase transport graph, a Flutter key-event receiver and a Media3 listener (compile-only).
package C2;

import android.view.KeyEvent;

public class i_2 implements javax.inject.Provider {
    public i_2(Object first, Object second, Object third, int kind) {
    }

    @Override
    public Object get() {
        return null;
    }

    public void G(KeyEvent event) {
    }

    public void h(T0.t_2 event, long time) {
    }

    public void i() {
    }

    public void k() {
    }

    public void p(T0.t_2 event) {
    }

    public void u() {
    }
}
