// Stand-in for Media3's ExportException (compile-only).
package k2;

public class S_2 extends Exception {
    public int n;
}
