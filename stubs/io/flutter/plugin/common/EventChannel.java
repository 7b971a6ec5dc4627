// Stand-in for the Flutter engine's EventChannel: a stream of events from the app to Dart, in-process.
package io.flutter.plugin.common;

public final class EventChannel {
    public final BinaryMessenger messenger;
    public final String name;
    private StreamHandler handler;
    private EventSink activeSink;

    public EventChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setStreamHandler(StreamHandler handler) {
        this.handler = handler;
        messenger.setEventChannel(name, handler == null ? null : this);
    }

    /** Dart starts listening (main thread); a stream already open is cancelled first, as in Flutter. */
    public void listen(EventSink dartSink) {
        if (activeSink != null) {
            cancel();
        }
        EventSink sink = new EventSink() {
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
        handler.onListen(null, sink);
    }

    /** Dart stops listening (main thread). */
    public void cancel() {
        if (activeSink == null) {
            return;
        }
        activeSink = null;
        handler.onCancel(null);
    }

    public interface EventSink {
        void success(Object event);
    }

    public interface StreamHandler {
        /** Dart started listening; events go to events until onCancel. */
        void onListen(Object arguments, EventSink events);

        void onCancel(Object arguments);
    }
}
