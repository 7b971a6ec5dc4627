// Stand-in for the Flutter engine's FlutterActivity: hosts one engine; no Dart code runs, a test or a driver plays the Dart side through the engine's messenger.
package d4;

import android.app.Activity;
import android.os.Bundle;

/**
 * onNewIntent, onActivityResult and onRequestPermissionsResult pass through to Activity: with no
 * plugins attached there is nobody else to hand them to.
 */
public class d_2 extends Activity {
    private e4.c flutterEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flutterEngine = new e4.c(getApplicationContext(), null, new io.flutter.plugin.platform.p_2());
        configureFlutterEngine(flutterEngine);
    }

    @Override
    protected void onDestroy() {
        e4.c engine = flutterEngine;
        if (engine != null) {
            cleanupFlutterEngine(engine);
            engine.destroy();
            flutterEngine = null;
        }
        super.onDestroy();
    }

    /** Registers the app's channels on the new engine. */
    public void configureFlutterEngine(e4.c flutterEngine) {
    }

    /** Undoes configureFlutterEngine before the engine is destroyed. */
    public void cleanupFlutterEngine(e4.c flutterEngine) {
    }

    /** The engine between onCreate and onDestroy, else null. */
    public e4.c getFlutterEngine() {
        return flutterEngine;
    }
}
