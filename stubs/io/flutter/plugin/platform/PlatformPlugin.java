// Stand-in for the Flutter engine's PlatformPlugin (compile only: no job runs through it).
package io.flutter.plugin.platform;

import io.flutter.embedding.engine.systemchannels.PlatformChannel;

public final class PlatformPlugin {
    /** Its s is the platform channel. */
    public Holder b;

    public static final class Holder {
        public PlatformChannel s;
    }
}
