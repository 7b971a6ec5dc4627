// Stand-in for the Flutter engine's PlatformPlugin (compile only: no job runs through it).
package io.flutter.plugin.platform;

public final class d_2 {
    /** The platform channel; its s holds the method channel in o. */
    public Channel b;

    public static final class Channel {
        public io.flutter.plugin.editing.g_2 s;
    }
}
