// Stand-in for a library value built lazily (compile-only).
package r0;

public class a_2 {
}
