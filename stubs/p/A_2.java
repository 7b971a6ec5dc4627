// Stand-in for a camera-pipe request (compile-only).
package p;

public class A_2 {
}
