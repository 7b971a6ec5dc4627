// Stand-in for the Flutter engine's BinaryMessenger (its DartExecutor): carries method calls and events in-process, as Java objects, between the app's channels and the Dart side (a test or a driver).
package d1;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.editing.g_2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;

/**
 * Everything is delivered on the main looper, as Flutter does: Dart's calls to the app, the
 * app's replies, the app's calls to Dart, Dart's answers and stream events. Not final: appcompat
 * code merged into the app casts another callback type to this name.
 */
public class K_2 {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, o4.i_2> methodChannels = new ConcurrentHashMap<>();
    private final Map<String, EventChannel> eventChannels = new ConcurrentHashMap<>();
    private final Map<String, BiConsumer<g_2, o4.o_2>> dartHandlers = new ConcurrentHashMap<>();

    // --- The Dart side: what a test or the driver calls.

    /** Calls method on channel as Dart would; result (may be null) gets the app's reply. */
    public void send(String channel, String method, Object arguments, o4.o_2 result) {
        post(() -> {
            f4.f reply = envelope -> post(() -> o4.i_2.Codec.INSTANCE.decode(envelope, result));
            o4.i_2 target = methodChannels.get(channel);
            if (target == null) {
                reply.a(null);
            } else {
                target.receive(new g_2(method, arguments), reply);
            }
        });
    }

    /** Answers the app's calls on channel as Dart would (null removes it); the Result goes back to the app. */
    public void setDartHandler(String channel, BiConsumer<g_2, o4.o_2> handler) {
        if (handler == null) {
            dartHandlers.remove(channel);
        } else {
            dartHandlers.put(channel, handler);
        }
    }

    /** Listens on an event channel; its events arrive at events until cancel. */
    public void listen(String channel, o4.g_2 events) {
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

    public void setMethodChannel(String name, o4.i_2 channel) {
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
    public void toDart(o4.i_2 channel, g_2 call, o4.o_2 callback) {
        post(() -> {
            f4.f reply = envelope -> post(() -> channel.c.decode(envelope, callback));
            BiConsumer<g_2, o4.o_2> dart = dartHandlers.get(channel.name);
            if (dart == null) {
                reply.a(null);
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
}
