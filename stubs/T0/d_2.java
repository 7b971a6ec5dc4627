// Stand-in for Media3's AudioAttributes (compile-only).
package T0;

public class d_2 {
}
