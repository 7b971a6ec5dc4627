// Stand-in for Media3's Effect (compile-only).
package a1;

public interface P_2 {
}
