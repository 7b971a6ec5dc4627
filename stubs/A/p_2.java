// Stand-in for a library class merged under this name: Firebase's component container and the transport's event dispatcher (compile-only).
package A;

import java.util.Map;

public class p_2 {
    public p_2(javax.inject.Provider clock, javax.inject.Provider ids, C2.i_2 router, javax.inject.Provider store, javax.inject.Provider guard) {
    }

    public Object a(Class type) {
        return null;
    }

    public void n(K.E_2 first, K.E_2 second, U.o_2 third, U.o_2 fourth, Map.Entry entry) {
    }
}
