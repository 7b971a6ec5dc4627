// Stand-in for Media3's MediaLoadData (compile-only).
package o1;

public class g_2 {
    public int o;
    public int p;
    public Object s;
}
