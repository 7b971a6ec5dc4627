// Stand-in for the Flutter engine's FlutterEngine: no Dart VM; it owns the messenger that carries channel traffic in-process.
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.plugin.common.BinaryMessenger;

public final class FlutterEngine {
    private final BinaryMessenger dartExecutor = new BinaryMessenger();

    /** The loader and the JNI bridge are not used: nothing native is loaded. */
    public FlutterEngine(Context context, Object flutterLoader, FlutterJNI flutterJNI) {
    }

    /** The messenger that channels on this engine use. */
    public BinaryMessenger getDartExecutor() {
        return dartExecutor;
    }

    public void destroy() {
        dartExecutor.clear();
    }
}
