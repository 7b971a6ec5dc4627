package app.media2;

import app.worker.ErrorLog;

/**
 * Each reply path dispatches once with a status tag ("notImplemented", "error" or "success"), then
 * runs onComplete if it is set.
 */
public final class HopResultHandler implements o4.o_2 {
    public final RingWindow channel;

    public final R4.a_2 onComplete;
    public final R4.a_2 onSuccess;
    public final String hopName;

    /**
     * The second argument becomes onSuccess and the third onComplete, the reverse of the fields'
     * declaration order.
     */
    public HopResultHandler(RingWindow ringWindow, R4.a_2 action, R4.a_2 action2, String str) {
        this.channel = ringWindow;
        this.onSuccess = action;
        this.onComplete = action2;
        this.hopName = str;
    }

    @Override // o4.o_2
    public final void a() {
        ErrorLog.logJoined("fcm: no Dart handler for ", this.hopName, " — the hop is unwired", "ixmelio");
        ClosedRing.dispatch(this.channel, this.onSuccess, "notImplemented");
        R4.a_2 action = this.onComplete;
        if (action != null) {
            action.a();
        }
    }

    @Override // o4.o_2
    public final void b(String str, String str2, Object obj) {
        S4.g_2.e(str, "code");
        WakeNotifications.logWarn("ixmelio", ErrorLog.join("fcm: ", this.hopName, " refused by the Dart hop (", str, ")"));
        ClosedRing.dispatch(this.channel, this.onSuccess, "error");
        R4.a_2 action = this.onComplete;
        if (action != null) {
            action.a();
        }
    }

    @Override // o4.o_2
    public final void c(Object obj) {
        boolean a3 = S4.g_2.a(obj, Boolean.TRUE);
        // Only a reply other than TRUE hands the action on.
        R4.a_2 obj2 = this.onSuccess;
        if (a3) {
            obj2 = null;
        }
        ClosedRing.dispatch(this.channel, obj2, "success");
        R4.a_2 action = this.onComplete;
        if (action != null) {
            action.a();
        }
    }
}
