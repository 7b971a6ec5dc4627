// Stand-in for Media3's ProgressHolder (compile-only).
package X0;

public class n {
    public int a;

    public n(int progress, int unused) {
        this.a = progress;
    }
}
