// Stand-in for a Media3 event value (compile-only).
package T0;

public class t_2 {
}
