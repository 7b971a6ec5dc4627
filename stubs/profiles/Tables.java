// Stand-in for CameraX's codec profile table (compile-only).
package profiles;

import kotlin.Lazy;

public class Tables {
    public static Lazy codecTable;
}
