// Stand-in for the Flutter engine's MethodCodec: envelopes are plain arrays, {result} for a success and {code, message, details} for an error.
package io.flutter.plugin.common;

public final class MethodCodec {
    public static final MethodCodec INSTANCE = new MethodCodec();

    public Object encodeSuccessEnvelope(Object result) {
        return new Object[] {result};
    }

    public Object encodeErrorEnvelope(String code, String message, Object details) {
        return new Object[] {code, message, details};
    }

    /** Answers result from an envelope; a null envelope means no handler. */
    public void decodeEnvelope(Object envelope, MethodChannel.Result result) {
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
