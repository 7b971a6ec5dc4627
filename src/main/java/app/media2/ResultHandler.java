/*
 * A MethodChannel.Result whose kind decides how target and payload are read and how each of the
 * three callbacks reacts. Kind 0 runs a fallback function when the Dart call ring hop is unhandled
 * or refused. Kinds 1 and 2 clear a pending link or share once Dart confirms it, and kind 3
 * handles restoration data. Any other kind encodes the answer into a binary reply. Success in kind
 * 0 and notImplemented in kinds 1 to 3 do nothing.
 */
package app.media2;

import android.util.Log;

import app.worker.ErrorLog;
import routing.IntentRouter;
import io.ixmelio.platform.PluginHost;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function0;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

public final class ResultHandler implements MethodChannel.Result {
    public final int kind;
    public final Object target;
    public final Object payload;

    /**
     * Kind 0: payload is the method name used in log lines, and target is the fallback run on
     * failure.
     */
    public ResultHandler(String payload, Function0 target) {
        this.kind = 0;
        this.payload = payload;
        this.target = target;
    }

    public ResultHandler(int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    private final void reset() {
    }

    private final void release() {
    }

    private final void dispose() {
    }

    private final void handle(Object name) {
    }

    @Override
    public final void notImplemented() {
        switch (this.kind) {
            case 0:
                ErrorLog.logParts("call ring: no Dart handler for ", (String) this.payload, " — the hop is unwired", "ixmelio");
                ((Function0) this.target).invoke();
                return;
            case 1:
            case 2:
            case 3:
                return;
            default:
                ((BinaryMessenger.BinaryReply) this.payload).reply(null);
                return;
        }
    }

    @Override
    public final void error(String code, String cause, Object description) {
        switch (this.kind) {
            case 0:
                Intrinsics.checkNotNullParameter(code, "code");
                WakeNotifications.logWarn("ixmelio", ErrorLog.concat("call ring: ", (String) this.payload, " refused by the Dart hop (", code, ")"));
                ((Function0) this.target).invoke();
                return;
            case 1:
                Intrinsics.checkNotNullParameter(code, "code");
                WakeNotifications.logWarn("InviteLink", "the link hand-over failed (" + code + ")");
                return;
            case 2:
                Intrinsics.checkNotNullParameter(code, "code");
                WakeNotifications.logWarn("ShareIntake", "the share hand-over failed (" + code + ")");
                return;
            case 3:
                // Kind 3 only logs, and nothing is retried.
                Log.e("RestorationChannel", "Error " + code + " while sending restoration data to framework: " + cause);
                return;
            default:
                ((BinaryMessenger.BinaryReply) this.payload).reply(((MethodChannel.IncomingMethodCallHandler) this.target).channel.codec.encodeErrorEnvelope(code, cause, description));
                return;
        }
    }

    @Override
    public final void success(Object name) {
        switch (this.kind) {
            case 0:
                return;
            case 1:
                IntentRouter router = (IntentRouter) this.target;
                String token = (String) this.payload;
                // Only Boolean TRUE clears the link, and only while the pending link still equals
                // this token, so a newer link that arrived in between is kept.
                if (Intrinsics.areEqual(name, Boolean.TRUE)) {
                    if (Intrinsics.areEqual(router.pendingLink, token)) {
                        router.pendingLink = null;
                    }
                }
                return;
            case 2:
                PluginHost host = (PluginHost) this.target;
                String token2 = (String) this.payload;
                if (Intrinsics.areEqual(name, Boolean.TRUE)) {
                    // The share hand-over follows the same rule for its pending token.
                    if (Intrinsics.areEqual((String) host.pending, token2)) {
                        host.pending = null;
                    }
                }
                return;
            case 3:
                ((o0_2) this.target).o = (byte[]) this.payload;
                return;
            default:
                ((BinaryMessenger.BinaryReply) this.payload).reply(((MethodChannel.IncomingMethodCallHandler) this.target).channel.codec.encodeSuccessEnvelope(name));
                return;
        }
    }
}
