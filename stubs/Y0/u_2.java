// Stand-in for Media3's HttpDataSource.HttpDataSourceException (compile-only).
package Y0;

import java.io.IOException;

public class u_2 extends IOException {
    public int o;
}
