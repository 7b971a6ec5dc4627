// Stand-in for Firebase Cloud Messaging's RemoteMessage: one push, built from the extras it arrives with.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {
    public static final int PRIORITY_UNKNOWN = 0;
    public static final int PRIORITY_HIGH = 1;
    public static final int PRIORITY_NORMAL = 2;

    private final Bundle bundle;

    /** String extras are the data, except the delivery keys ("google.*", "gcm.*", "from", ...). */
    public RemoteMessage(Bundle bundle) {
        this.bundle = new Bundle(bundle);
    }

    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value instanceof String && !key.startsWith("google.") && !key.startsWith("gcm.")
                    && !key.equals("from") && !key.equals("message_type") && !key.equals("collapse_key")) {
                data.put(key, (String) value);
            }
        }
        return Collections.unmodifiableMap(data);
    }

    /** The priority the sender asked for ("google.original_priority"), else the delivered one. */
    public int getOriginalPriority() {
        String original = bundle.getString("google.original_priority");
        return original != null ? parsePriority(original) : getPriority();
    }

    /** The priority the message was delivered with ("google.delivered_priority", else "google.priority"). */
    public int getPriority() {
        String delivered = bundle.getString("google.delivered_priority");
        return parsePriority(delivered != null ? delivered : bundle.getString("google.priority"));
    }

    private static int parsePriority(String priority) {
        if ("high".equals(priority)) {
            return PRIORITY_HIGH;
        }
        if ("normal".equals(priority)) {
            return PRIORITY_NORMAL;
        }
        return PRIORITY_UNKNOWN;
    }
}
