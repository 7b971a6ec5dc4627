// Stand-in for Media3's EditedMediaItem.Builder (compile-only).
package k2;

public class z_2 {
    public T0.F_2 a;
    public boolean b;
    public long d;
    public int e;
    public G_2 f;
    public U0.w_2 g;
}
