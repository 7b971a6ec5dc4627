// Stand-in for the Flutter engine's PlatformChannel (compile only: no job runs through it).
package io.flutter.embedding.engine.systemchannels;

import io.flutter.plugin.common.MethodChannel;

public final class PlatformChannel {
    public MethodChannel channel;
}
