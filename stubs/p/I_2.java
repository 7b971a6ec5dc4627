// Stand-in for camera-pipe's camera state with its lazy parts (compile-only).
package p;

import kotlin.Lazy;

public class I_2 {
    public Lazy c;
    public Lazy d;
    public Lazy e;
    public Lazy f;
}
