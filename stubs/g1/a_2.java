// Stand-in for Media3's DefaultDrmSessionManager.MissingSchemeDataException (compile-only).
package g1;

public class a_2 extends Exception {
}
