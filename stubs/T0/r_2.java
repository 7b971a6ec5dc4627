// Stand-in for Media3's Format (compile-only).
package T0;

public class r_2 {
    public String n;
    public int v;
    public int z;
    public T0.n r;
}
