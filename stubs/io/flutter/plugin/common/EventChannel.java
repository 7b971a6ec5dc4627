// Stand-in for the Flutter engine's EventChannel: a stream of events from the app to Dart, in-process.
package io.flutter.plugin.common;

import o4.g_2;
import o4.h_2;

public final class EventChannel {
    public final d1.K_2 messenger;
    public final String name;
    private h_2 handler;
    private g_2 activeSink;

    public EventChannel(d1.K_2 messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setStreamHandler(h_2 handler) {
        this.handler = handler;
        messenger.setEventChannel(name, handler == null ? null : this);
    }

    /** Dart starts listening (main thread); a stream already open is cancelled first, as in Flutter. */
    public void listen(g_2 dartSink) {
        if (activeSink != null) {
            cancel();
        }
        g_2 sink = new g_2() {
            @Override
            public void success(Object event) {
                // Events from a cancelled stream are dropped.
                messenger.post(() -> {
                    if (activeSink == this) {
                        dartSink.success(event);
                    }
                });
            }
        };
        activeSink = sink;
        handler.g(sink);
    }

    /** Dart stops listening (main thread). */
    public void cancel() {
        if (activeSink == null) {
            return;
        }
        activeSink = null;
        handler.onCancel();
    }
}
