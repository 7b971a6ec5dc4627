/*
 * Deferred task that passes an online flag to the monitor's callback. It reads the callback when
 * it runs on the main thread, so a callback set or cleared after posting is the one used.
 */
package app.media2;

import app.ixmelio.core.CallbackAdapter;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class NetworkStateDispatch implements Function0 {
    public final NetworkMonitor monitor;
    public final boolean online;

    public NetworkStateDispatch(NetworkMonitor monitor, boolean online) {
        this.monitor = monitor;
        this.online = online;
    }

    @Override
    public final Object invoke() {
        CallbackAdapter callbackAdapter = this.monitor.callback;
        // With no callback registered, the change is dropped.
        if (callbackAdapter != null) {
            callbackAdapter.invoke(Boolean.valueOf(this.online));
        }
        return Unit.INSTANCE;
    }
}
