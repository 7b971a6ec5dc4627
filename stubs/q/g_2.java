// Stand-in for a camera-pipe listener (compile-only).
package q;

public class g_2 {
}
