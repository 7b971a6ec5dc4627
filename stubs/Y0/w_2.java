// Stand-in for Media3's HttpDataSource.InvalidResponseCodeException (compile-only).
package Y0;

public class w_2 extends u_2 {
    public int p;
}
