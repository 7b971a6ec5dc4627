package app.dispatch;

import app.log.Closer;

public abstract class LogUtils implements AutoCloseable {
    // Cuts labels of 124 characters or more down to 124 and marks the cut with "...".
    public static String truncate(String str) {
        if (str.length() < 124) {
            return str;
        }
        StringBuilder sb = new StringBuilder("...");
        // Long input comes back as 127 characters: the 124 kept plus the three-character marker.
        return str.substring(0, 124).concat(sb.toString());
    }

    public static void logTruncated(String str) {
        Closer.mark(truncate(str));
    }
}
