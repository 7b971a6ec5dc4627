// Stand-in for Media3's Player (compile-only).
package T0;

public interface U_2 {
}
