/*
 * Turns each of the three MethodChannel outcomes of a wake hop into one ClosedRing.dispatch on the
 * ring window, tagged notImplemented, error or success. The notImplemented and error outcomes log
 * with hopName and always pass the fallback.
 */
package app.media2;

import kotlin.jvm.functions.Function0;
import app.worker.ErrorLog;

import java.util.Objects;
import io.flutter.plugin.common.MethodChannel;

// Reports the wake hop's outcome; the fallback goes along unless the answer was true.
public final class WakeHopCallback implements MethodChannel.Result {

    public final RingWindow activity;

    public final Function0 fallback;

    public final String hopName;

    public WakeHopCallback(RingWindow reopenedWindow, Function0 action, String str) {
        this.activity = reopenedWindow;
        this.fallback = action;
        this.hopName = str;
    }

    @Override
    public final void notImplemented() {
        ErrorLog.logParts("wake: no Dart handler for ", this.hopName, " — the hop is unwired", "ixmelio");
        ClosedRing.dispatch(this.activity, this.fallback, "notImplemented");
    }

    @Override
    public final void error(String code, String str2, Object obj) {
        WakeNotifications.logWarn("ixmelio", ErrorLog.concat("wake: ", this.hopName, " refused by the Dart hop (", code, ")"));
        ClosedRing.dispatch(this.activity, this.fallback, "error");
    }

    @Override
    public final void success(Object obj) {
        // Only Boolean.TRUE drops the fallback. Null, false or any other answer, such as the
        // string "true", passes it.
        ClosedRing.dispatch(this.activity, !Objects.equals(obj, Boolean.TRUE) ? this.fallback : null, "success");
    }
}
