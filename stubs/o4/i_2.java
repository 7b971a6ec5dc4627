// Stand-in for the Flutter engine's MethodChannel: calls travel in-process as Java objects.
package o4;

import android.util.Log;

import app.media2.ResultHandler;
import io.flutter.plugin.editing.g_2;

public final class i_2 {
    /**
     * ResultHandler's forwarding kind: the engine's reply, which encodes through the channel's
     * codec (field c) and hands the envelope to an f4.f.
     */
    public static final int ENGINE_REPLY = 4;

    public final d1.K_2 messenger;
    public final String name;
    public final Codec c = Codec.INSTANCE;
    private volatile n handler;

    /** The code always passes 1 as the last argument. */
    public i_2(d1.K_2 messenger, String name, int kind) {
        this.messenger = messenger;
        this.name = name;
    }

    /** Calls from Dart on this channel go to handler; null removes it (Dart then gets notImplemented). */
    public void setMethodCallHandler(n handler) {
        this.handler = handler;
        messenger.setMethodChannel(name, handler == null ? null : this);
    }

    /** Calls Dart; callback (may be null) gets the answer on the main thread. */
    public void invokeMethod(String method, Object arguments, o_2 callback) {
        messenger.toDart(this, new g_2(method, arguments), callback);
    }

    /** A call from Dart, on the main thread: the handler answers through reply. */
    public void receive(g_2 call, f4.f reply) {
        n current = handler;
        if (current == null) {
            reply.a(null);
            return;
        }
        ResultHandler result = engineReply(current, reply);
        try {
            current.onMethodCall(call, result);
        } catch (RuntimeException e) {
            // As in Flutter, a throwing handler answers with an "error" reply.
            Log.e("MethodChannel#" + name, "Failed to handle method call", e);
            result.error("error", e.getMessage(), Log.getStackTraceString(e));
        }
    }

    /** The Result handed to whoever answers a call on this channel. */
    public ResultHandler engineReply(Object answerer, f4.f reply) {
        return new ResultHandler(ENGINE_REPLY, new g_2(answerer, this), reply);
    }

    /** Envelopes are plain arrays: {result} for success, {code, message, details} for an error. */
    public static final class Codec {
        public static final Codec INSTANCE = new Codec();

        public Object a(Object result) {
            return new Object[] {result};
        }

        public Object c(String code, String message, Object details) {
            return new Object[] {code, message, details};
        }

        /** Answers result from an envelope; a null envelope means no handler. */
        public void decode(Object envelope, o_2 result) {
            if (result == null) {
                return;
            }
            if (envelope == null) {
                result.notImplemented();
                return;
            }
            Object[] parts = (Object[]) envelope;
            if (parts.length == 1) {
                result.success(parts[0]);
            } else {
                result.error((String) parts[0], (String) parts[1], parts[2]);
            }
        }
    }
}
