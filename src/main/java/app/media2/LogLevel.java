package app.media2;

/**
 * How much the app writes to the system log. Dart pushes a level over the log-level channel and
 * it is mirrored in the "ixmelio_log_level" preferences; with none set, ERRORS_ONLY applies.
 * priority is the lowest android.util.Log priority still written; value is the key Dart sends
 * and gets back.
 */
public enum LogLevel {
    VERBOSE("verbose", 2),
    DEBUG("debug", 3),
    INFO("info", 4),
    WARNINGS("warnings", 5),
    ERRORS_ONLY("errorsOnly", 6);

    public final String value;
    public final int priority;

    LogLevel(String value, int priority) {
        this.value = value;
        this.priority = priority;
    }

    /** The level whose value is key; null for a null or unknown key. */
    public static LogLevel findByKey(String key) {
        for (LogLevel level : values()) {
            if (level.value.equals(key)) {
                return level;
            }
        }
        return null;
    }
}
