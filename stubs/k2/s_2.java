// Stand-in for Media3's MediaSource factory of the transformer (compile-only).
package k2;

public class s_2 {
    public s_2(W2.n dataSourceFactory) {
    }
}
