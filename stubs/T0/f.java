// Stand-in for Media3's C (the DRM scheme UUIDs; compile-only).
package T0;

import java.util.UUID;

public class f {
    public static final UUID c = new UUID(0L, 3L);
    public static final UUID d = new UUID(0L, 1L);
    public static final UUID e = new UUID(0L, 2L);
}
