// Stand-in for Media3's UdpDataSource.UdpDataSourceException (compile-only).
package Y0;

import java.io.IOException;

public class C_2 extends IOException {
}
