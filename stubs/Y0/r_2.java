// Stand-in for Media3's FileDataSource.FileDataSourceException (compile-only).
package Y0;

import java.io.IOException;

public class r_2 extends IOException {
}
