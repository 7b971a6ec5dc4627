// Stand-in for Firebase datatransport's Priority (compile-only).
package G2;

public enum d_2 {
    DEFAULT,
    VERY_LOW,
    HIGHEST
}
