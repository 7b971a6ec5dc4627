package app.media2;

/**
 * Thrown by TimedCall.runBounded when 8 bounded calls are still out, so a stuck provider cannot
 * pile up more threads. Checked, like the TimeoutException the same callers catch.
 */
public final class CallLimitException extends Exception {
    public CallLimitException(String message) {
        super(message);
    }
}
