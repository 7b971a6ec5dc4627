// Stand-in for Media3's HttpDataSource.InvalidContentTypeException (compile-only).
package Y0;

public class v_2 extends u_2 {
}
