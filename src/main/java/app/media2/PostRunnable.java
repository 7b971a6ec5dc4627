/*
 * Runs a Kotlin no-argument function as a Runnable so it can be posted to a Handler; both variant
 * branches invoke the block the same way and discard its result.
 */
package app.media2;

import io.ixmelio.QuickUnlockKey;
import kotlin.jvm.functions.Function0;

public final class PostRunnable implements Runnable {
    // Selects which of the merged behaviours this instance runs
    public final int variant;
    public final Function0 block;

    public PostRunnable(Function0 block, int variant) {
        this.variant = variant;
        this.block = block;
    }

    @Override
    public final void run() {
        switch (this.variant) {
            case 0:
                this.block.invoke();
                return;
            default:
                this.block.invoke();
                return;
        }
    }
}
