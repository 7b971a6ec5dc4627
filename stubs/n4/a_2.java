// Stand-in for a library quality key (compile-only).
package n4;

public class a_2 {
}
