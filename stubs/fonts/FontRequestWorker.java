// Stand-in for AndroidX emoji2's FontRequestMetadataLoader (compile-only).
package fonts;

import java.util.concurrent.Executor;

public class FontRequestWorker {
    public final Object lock = new Object();
    public Executor executor;

    public void load(LoadRelay relay) {
    }
}
