// Stand-in for the Flutter engine's handler on its own "flutter/restoration" channel (compile only: nothing registers it).
package app.handlers;

import app.media2.ResultHandler;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public final class CallRouter implements MethodChannel.MethodCallHandler {
    public final int kind;
    public final Object target;

    public CallRouter(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onMethodCall(MethodCall call, ResultHandler result) {
        result.notImplemented();
    }
}
