// Stand-in for the Flutter engine's FlutterEngineCache: engines kept by id.
package io.flutter.embedding.engine;

import java.util.HashMap;

/** Used on the main thread. */
public final class FlutterEngineCache {
    private static final FlutterEngineCache INSTANCE = new FlutterEngineCache();

    private final HashMap<String, FlutterEngine> engines = new HashMap<>();

    public static FlutterEngineCache getInstance() {
        return INSTANCE;
    }

    public boolean contains(String engineId) {
        return engines.containsKey(engineId);
    }

    public FlutterEngine get(String engineId) {
        return engines.get(engineId);
    }

    public void put(String engineId, FlutterEngine engine) {
        // A null engine is stored, so contains is true; Flutter removes the id instead.
        engines.put(engineId, engine);
    }

    public void remove(String engineId) {
        engines.remove(engineId);
    }
}
