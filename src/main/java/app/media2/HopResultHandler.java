/*
 * Turns the Dart side's reply to a channel call into one ClosedRing.dispatch call, passing the
 * ring window, an optional action and a word naming the reply kind. After that it runs the
 * completion action if one was given. notImplemented and error log the hop name and always pass
 * the action on, while success passes it on only when the reply is not Boolean TRUE.
 */
package app.media2;

import app.worker.ErrorLog;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function0;
import io.flutter.plugin.common.MethodChannel;

public final class HopResultHandler implements MethodChannel.Result {
    public final RingWindow channel;

    public final Function0 onComplete;
    public final Function0 onSuccess;
    public final String hopName;

    /**
     * The second argument becomes onSuccess, the action handed to dispatch; the third becomes
     * onComplete, which runs after every kind of reply.
     */
    public HopResultHandler(RingWindow ringWindow, Function0 action, Function0 action2, String str) {
        this.channel = ringWindow;
        this.onSuccess = action;
        this.onComplete = action2;
        this.hopName = str;
    }

    @Override // MethodChannel.Result
    public final void notImplemented() {
        ErrorLog.logParts("fcm: no Dart handler for ", this.hopName, " — the hop is unwired", "ixmelio");
        ClosedRing.dispatch(this.channel, this.onSuccess, "notImplemented");
        Function0 action = this.onComplete;
        if (action != null) {
            action.invoke();
        }
    }

    @Override // MethodChannel.Result
    public final void error(String str, String str2, Object obj) {
        // checkNotNullParameter throws on a null code before anything is logged or dispatched, so
        // neither action runs in that case.
        Intrinsics.checkNotNullParameter(str, "code");
        WakeNotifications.logWarn("ixmelio", ErrorLog.concat("fcm: ", this.hopName, " refused by the Dart hop (", str, ")"));
        ClosedRing.dispatch(this.channel, this.onSuccess, "error");
        Function0 action = this.onComplete;
        if (action != null) {
            action.invoke();
        }
    }

    @Override // MethodChannel.Result
    public final void success(Object obj) {
        // areEqual treats null as unequal, so a null reply or Boolean FALSE still hands onSuccess
        // to dispatch.
        boolean a3 = Intrinsics.areEqual(obj, Boolean.TRUE);
        // Only a reply other than TRUE hands the action on.
        Function0 obj2 = this.onSuccess;
        if (a3) {
            obj2 = null;
        }
        ClosedRing.dispatch(this.channel, obj2, "success");
        Function0 action = this.onComplete;
        if (action != null) {
            action.invoke();
        }
    }
}
