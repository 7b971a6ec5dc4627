// Stand-in for Media3's encoder requirement value (compile-only).
package T0;

public class h_2 {
}
