/*
 * Handles a declined wake: given a RingWindow or null, it marks the window closed, passes its hold
 * together with the captured context, data and silent and urgent flags to
 * ClosedReader.presentDeclined, and logs whatever that returns.
 */
package app.media2;

import android.content.Context;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import io.ixmelio.ClosedReader;

import java.util.HashMap;

public final class DeclinedWakeHandler implements Function1 {
    public final Context context;
    public final HashMap data;
    public final boolean silent;
    public final boolean urgent;

    public DeclinedWakeHandler(Context context, HashMap data, boolean silent, boolean urgent) {
        this.context = context;
        this.data = data;
        this.silent = silent;
        this.urgent = urgent;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        RingWindow ringWindow = (RingWindow) obj;
        ClosedReader reader = ClosedReader.INSTANCE;
        WakeHold closed;
        // With no window, presentDeclined receives a null hold and nothing is marked closed.
        if (ringWindow != null) {
            ringWindow.closed = true;
            closed = ringWindow.handle;
        } else {
            closed = null;
        }
        Object outcome = reader.presentDeclined(this.context, this.data, closed, this.silent, this.urgent);
        WakeNotifications.logInfo("ixmelio", "fcm: declined message wake " + outcome);
        return Unit.INSTANCE;
    }
}
