// Stand-in for the Flutter engine's FlutterActivity: hosts one engine; no Dart code runs, a test or a driver plays the Dart side through the engine's messenger.
package io.flutter.embedding.android;

import android.app.Activity;
import android.os.Bundle;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterJNI;

/**
 * onNewIntent, onActivityResult and onRequestPermissionsResult pass through to Activity: with no
 * plugins attached there is nobody else to hand them to.
 */
public class FlutterActivity extends Activity {
    private FlutterEngine flutterEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flutterEngine = new FlutterEngine(getApplicationContext(), null, new FlutterJNI());
        configureFlutterEngine(flutterEngine);
    }

    @Override
    protected void onDestroy() {
        FlutterEngine engine = flutterEngine;
        if (engine != null) {
            cleanupFlutterEngine(engine);
            engine.destroy();
            flutterEngine = null;
        }
        super.onDestroy();
    }

    /** Registers the app's channels on the new engine. */
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
    }

    /** Undoes configureFlutterEngine before the engine is destroyed. */
    public void cleanupFlutterEngine(FlutterEngine flutterEngine) {
    }

    /** The engine between onCreate and onDestroy, else null. */
    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }
}
