// Stand-in for the Flutter engine's FlutterEngineCache (the code reaches it under this name): engines kept by id.
package engines;

import java.util.HashMap;

public final class BinaryMessenger {
    private static final BinaryMessenger INSTANCE = new BinaryMessenger();

    /** Engine id to engine; used on the main thread. */
    public final HashMap<String, e4.c> engines = new HashMap<>();

    public static BinaryMessenger instance() {
        return INSTANCE;
    }
}
