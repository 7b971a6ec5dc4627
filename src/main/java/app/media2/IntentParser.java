/*
 * Turns a UnifiedPush connector broadcast into a WakeParse that holds an optional acknowledgement
 * and either one typed outcome or a text reason for refusal. String extras pass through
 * boundedExtra, which measures UTF-8 bytes, and each action adds its own checks on the rest of the
 * payload.
 */
package app.media2;

import android.content.Intent;

import java.util.Set;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.ArraysKt;
import kotlin.text.Charsets;

public abstract class IntentParser {
    // The four reason values accepted; anything else is refused.
    public static final Set failureReasons = ArraysKt.toSet(new String[]{"INTERNAL_ERROR", "NETWORK", "ACTION_REQUIRED", "VAPID_REQUIRED"});

    public static WakeParse parse(Intent intent) {
        String action = intent.getAction();
        // Token and id extras, each capped at 100 bytes.
        String token = boundedExtra(intent, "token", 100);
        String id = boundedExtra(intent, "id", 100);
        // The ack is built only for MESSAGE and NEW_ENDPOINT when both token and id are present.
        // It is returned with every result, including refusals.
        WakeAck ack = null;
        if ((Intrinsics.areEqual(action, "org.unifiedpush.android.connector.MESSAGE") || Intrinsics.areEqual(action, "org.unifiedpush.android.connector.NEW_ENDPOINT"))
                && token != null && id != null) {
            ack = new WakeAck(token, id);
        }
        // A missing token refuses any action, even an unknown one.
        if (token == null) {
            return new WakeParse(ack, null, "token absent, mistyped or over the cap");
        }
        if (action != null) {
            switch (action) {
                case "org.unifiedpush.android.connector.MESSAGE":
                    byte[] body = intent.getByteArrayExtra("bytesMessage");
                    if (body == null) {
                        return new WakeParse(ack, null, "bytesMessage absent or mistyped");
                    } else {
                        // Body length is counted in bytes: a 0-byte or 4097-byte array is refused,
                        // and 1 through 4096 bytes are accepted.
                        if (body.length >= 1 && body.length <= 4096) {
                            return new WakeParse(ack, new PushMessage(token, id, body), null);
                        }
                        return new WakeParse(ack, null, "bytesMessage outside 1..4096");
                    }
                case "org.unifiedpush.android.connector.NEW_ENDPOINT":
                    // The endpoint may take up to 1000 UTF-8 bytes, ten times the token cap.
                    String endpoint = boundedExtra(intent, "endpoint", 1000);
                    if (endpoint == null) {
                        return new WakeParse(ack, null, "endpoint absent, mistyped or over the cap");
                    }
                    if (endpoint.length() == 0) {
                        return new WakeParse(ack, null, "endpoint empty");
                    }
                    // The id is passed on even when null, since only the token is required.
                    return new WakeParse(ack, new EndpointUpdate(token, endpoint, id), null);
                case "org.unifiedpush.android.connector.REGISTRATION_FAILED":
                    String reason = intent.getStringExtra("reason");
                    if (reason != null && failureReasons.contains(reason)) {
                        return new WakeParse(ack, new RegistrationFailed(token, reason), null);
                    }
                    return new WakeParse(ack, null, "reason absent or outside the four named values");
                case "org.unifiedpush.android.connector.UNREGISTERED":
                    // UNREGISTERED and TEMP_UNAVAILABLE need nothing beyond the token.
                    return new WakeParse(ack, new Unregistered(token), null);
                case "org.unifiedpush.android.connector.TEMP_UNAVAILABLE":
                    return new WakeParse(ack, new TempUnavailable(token), null);
                default:
                    return new WakeParse(ack, null, "unknown action");
            }
        }
        // A null action also ends here.
        return new WakeParse(ack, null, "unknown action");
    }

    // A string extra only when present, non-empty and within the byte cap — otherwise absent.
    public static String boundedExtra(Intent intent, String key, int maxBytes) {
        String value = intent.getStringExtra(key);
        // An empty string counts as absent, so callers never receive "".
        if (value == null || value.length() == 0) {
            return null;
        }
        byte[] utf8 = value.getBytes(Charsets.UTF_8);
        Intrinsics.checkNotNullExpressionValue(utf8, "getBytes(...)");
        // The cap applies to encoded bytes, not chars: 60 characters that each take two UTF-8
        // bytes make 120 bytes and fail a cap of 100.
        if (utf8.length > maxBytes) {
            return null;
        }
        return value;
    }
}
