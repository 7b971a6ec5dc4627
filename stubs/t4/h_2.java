// Stand-in for a library value handed to a sink (compile-only).
package t4;

public class h_2 {
}
