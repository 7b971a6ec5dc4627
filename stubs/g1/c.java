// Stand-in for Media3's DrmSession.DrmSessionException (compile-only).
package g1;

import java.io.IOException;

public class c extends IOException {
}
