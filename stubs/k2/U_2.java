// Stand-in for Media3's Composition as an export listener receives it (compile-only).
package k2;

public class U_2 {
}
