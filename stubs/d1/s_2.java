// Stand-in for Media3's AudioSink.WriteException (compile-only).
package d1;

public class s_2 extends Exception {
    public int n;
}
