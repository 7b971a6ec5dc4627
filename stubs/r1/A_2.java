// Stand-in for a Media3 worker type (compile-only).
package r1;

public class A_2 {
}
