// Stand-in for a library service bound to a context (ProbeSupplier's library branch; compile-only).
package app.engine;

import android.content.Context;

public class ContextService {
    public ContextService(Context context) {
    }
}
