// Stand-in for the Flutter engine's handler on its own "flutter/restoration" channel (compile only: nothing registers it).
package app.handlers;

import app.media2.ResultHandler;
import io.flutter.plugin.editing.g_2;

public final class CallRouter implements o4.n {
    public final int kind;
    public final Object target;

    public CallRouter(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onMethodCall(g_2 call, ResultHandler result) {
        result.notImplemented();
    }
}
