// Stand-in for a library item keyed by its ids (compile-only).
package z1;

public class j_2 {
    public long[] e = new long[0];
}
