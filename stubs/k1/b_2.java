// Stand-in for Media3's codec thread supplier (compile-only).
package k1;

public class b_2 {
    public b_2(int trackType, int index) {
    }
}
