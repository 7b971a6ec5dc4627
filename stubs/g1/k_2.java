// Stand-in for Media3's KeysExpiredException (compile-only).
package g1;

public class k_2 extends Exception {
}
