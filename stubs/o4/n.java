// Stand-in for the Flutter engine's MethodChannel.MethodCallHandler.
package o4;

import app.media2.ResultHandler;
import io.flutter.plugin.editing.g_2;

/**
 * The reply is typed ResultHandler, as in the app's handlers: the engine's own reply is
 * ResultHandler's forwarding kind (see i_2.ENGINE_REPLY).
 */
public interface n {
    void onMethodCall(g_2 call, ResultHandler result);
}
