// Stand-in for Media3's ParserException (compile-only).
package T0;

import java.io.IOException;

public class N_2 extends IOException {
}
