// Stand-in for the Flutter engine's BinaryMessenger (its DartExecutor): carries method calls and events in-process, as Java objects, between the app's channels and the Dart side (a test or a driver).
package io.flutter.plugin.common;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;

/**
 * Everything is delivered on the main looper, as Flutter does: Dart's calls to the app, the
 * app's replies, the app's calls to Dart, Dart's answers and stream events.
 */
public final class BinaryMessenger {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, MethodChannel> methodChannels = new ConcurrentHashMap<>();
    private final Map<String, EventChannel> eventChannels = new ConcurrentHashMap<>();
    private final Map<String, BiConsumer<MethodCall, MethodChannel.Result>> dartHandlers = new ConcurrentHashMap<>();

    // --- The Dart side: what a test or the driver calls.

    /** Calls method on channel as Dart would; result (may be null) gets the app's reply. */
    public void send(String channel, String method, Object arguments, MethodChannel.Result result) {
        post(() -> {
            BinaryReply reply = envelope -> post(() -> MethodCodec.INSTANCE.decodeEnvelope(envelope, result));
            MethodChannel target = methodChannels.get(channel);
            if (target == null) {
                reply.reply(null);
            } else {
                target.receive(new MethodCall(method, arguments), reply);
            }
        });
    }

    /** Answers the app's calls on channel as Dart would (null removes it); the Result goes back to the app. */
    public void setDartHandler(String channel, BiConsumer<MethodCall, MethodChannel.Result> handler) {
        if (handler == null) {
            dartHandlers.remove(channel);
        } else {
            dartHandlers.put(channel, handler);
        }
    }

    /** Listens on an event channel; its events arrive at events until cancel. */
    public void listen(String channel, EventChannel.EventSink events) {
        post(() -> {
            EventChannel target = eventChannels.get(channel);
            if (target == null) {
                Log.w("BinaryMessenger", "no stream handler on " + channel);
            } else {
                target.listen(events);
            }
        });
    }

    public void cancel(String channel) {
        post(() -> {
            EventChannel target = eventChannels.get(channel);
            if (target != null) {
                target.cancel();
            }
        });
    }

    // --- The app side: used by the channels.

    public void setMethodChannel(String name, MethodChannel channel) {
        if (channel == null) {
            methodChannels.remove(name);
        } else {
            methodChannels.put(name, channel);
        }
    }

    public void setEventChannel(String name, EventChannel channel) {
        if (channel == null) {
            eventChannels.remove(name);
        } else {
            eventChannels.put(name, channel);
        }
    }

    /** An app call to Dart; without a Dart handler on the channel it is answered notImplemented. */
    public void toDart(MethodChannel channel, MethodCall call, MethodChannel.Result callback) {
        post(() -> {
            BinaryReply reply = envelope -> post(() -> channel.codec.decodeEnvelope(envelope, callback));
            BiConsumer<MethodCall, MethodChannel.Result> dart = dartHandlers.get(channel.name);
            if (dart == null) {
                reply.reply(null);
            } else {
                dart.accept(call, channel.engineReply(dart, reply));
            }
        });
    }

    public void post(Runnable task) {
        main.post(task);
    }

    /** The engine is gone: no channel answers any more, on either side. */
    public void clear() {
        methodChannels.clear();
        eventChannels.clear();
        dartHandlers.clear();
    }

    /** Sends one reply envelope (see MethodCodec); null means no handler answered. */
    public interface BinaryReply {
        void reply(Object envelope);
    }
}
