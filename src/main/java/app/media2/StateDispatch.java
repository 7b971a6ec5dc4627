/*
 * Deferred task that passes a string state to the monitor's callback on the main thread.
 * NetworkMonitor posts variant 0 for transport kinds, and NetworkWatcher posts variant 1 for
 * metered kinds.
 */
package app.media2;

import app.ixmelio.core.CallbackAdapter;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class StateDispatch implements Function0 {
    // Selects which of the merged behaviours this instance runs
    public final int variant;
    public final NetworkMonitor monitor;
    public final String state;

    public StateDispatch(NetworkMonitor monitor, String state, int variant) {
        this.variant = variant;
        this.monitor = monitor;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        // Both branches do the same thing, so transport and metered strings reach the same
        // callback and differ only by value, such as kind:wifi versus saver.
        switch (this.variant) {
            case 0: {
                CallbackAdapter callbackAdapter = this.monitor.callback;
                // The callback is read when the task runs, and a null callback drops the update.
                if (callbackAdapter != null) {
                    callbackAdapter.invoke(this.state);
                }
                return Unit.INSTANCE;
            }
            default: {
                CallbackAdapter callbackAdapter2 = this.monitor.callback;
                if (callbackAdapter2 != null) {
                    callbackAdapter2.invoke(this.state);
                }
                return Unit.INSTANCE;
            }
        }
    }
}
