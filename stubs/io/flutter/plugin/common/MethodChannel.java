// Stand-in for the Flutter engine's MethodChannel: calls travel in-process as Java objects.
package io.flutter.plugin.common;

import android.util.Log;

import app.media2.ResultHandler;

public final class MethodChannel {
    /**
     * ResultHandler's forwarding kind: the engine's reply, which encodes through the channel's
     * codec and hands the envelope to a BinaryReply.
     */
    public static final int ENGINE_REPLY = 4;

    public final BinaryMessenger messenger;
    public final String name;
    public final MethodCodec codec = MethodCodec.INSTANCE;
    private volatile MethodCallHandler handler;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    /** Calls from Dart on this channel go to handler; null removes it (Dart then gets notImplemented). */
    public void setMethodCallHandler(MethodCallHandler handler) {
        this.handler = handler;
        messenger.setMethodChannel(name, handler == null ? null : this);
    }

    /** Calls Dart; callback (may be null) gets the answer on the main thread. */
    public void invokeMethod(String method, Object arguments, Result callback) {
        messenger.toDart(this, new MethodCall(method, arguments), callback);
    }

    /** A call from Dart, on the main thread: the handler answers through reply. */
    public void receive(MethodCall call, BinaryMessenger.BinaryReply reply) {
        MethodCallHandler current = handler;
        if (current == null) {
            reply.reply(null);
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
    public ResultHandler engineReply(Object answerer, BinaryMessenger.BinaryReply reply) {
        return new ResultHandler(ENGINE_REPLY, new IncomingMethodCallHandler(answerer, this), reply);
    }

    /** The reply to one method call. */
    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }

    /**
     * Answers the calls from Dart on a channel. The reply is typed ResultHandler, as in the app's
     * handlers: the engine's own reply is ResultHandler's forwarding kind (ENGINE_REPLY).
     */
    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, ResultHandler result);
    }

    /** The answerer of a call and the channel whose codec encodes its reply. */
    public static final class IncomingMethodCallHandler {
        public final Object handler;
        public final MethodChannel channel;

        public IncomingMethodCallHandler(Object handler, MethodChannel channel) {
            this.handler = handler;
            this.channel = channel;
        }
    }
}
