// Stand-in for Media3's Composition and its Builder (compile-only).
package k2;

import java.util.List;

public class o_2 {
    public List b;
    public T0.i0_2 c;
    public G_2 d;
    public int f;

    public o_2 a() {
        return this;
    }
}
