package app.worker;

import app.media2.WakeNotifications;

/**
 * Small helpers shared across the app: failure lines logged in parts, string joins and the
 * hash step of the value classes. Every line goes through WakeNotifications, so the stored log
 * level applies.
 */
public final class ErrorLog {
    private ErrorLog() {
    }

    /**
     * Logs a + b + c under tag as a warning. Callers split a failure's line around the thrown
     * type, e.g. ("the copy failed (", "IOException", ")").
     */
    public static void logParts(Object a, Object b, Object c, String tag) {
        WakeNotifications.logWarn(tag, String.valueOf(a) + b + c);
    }

    /** Logs prefix followed by the failure itself under tag as a warning. */
    public static void warn(String prefix, String tag, Throwable failure) {
        WakeNotifications.logWarn(tag, prefix + failure);
    }

    /** The parts joined in order, each as String.valueOf gives it. */
    public static String concat(Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            sb.append(part);
        }
        return sb.toString();
    }

    /** One step of a value-class hash: (acc + value's hash) * multiplier; value must not be null. */
    public static int mixHash(int acc, int multiplier, Object value) {
        return (acc + value.hashCode()) * multiplier;
    }

    /** A recorder state for a log or exception line: an enum state by its name, a numeric one by number. */
    public static String stateName(Object state) {
        return String.valueOf(state);
    }
}
