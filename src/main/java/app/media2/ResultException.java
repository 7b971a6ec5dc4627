package app.media2;

public final class ResultException extends RuntimeException {
    public final WakeNotifications result;

    public ResultException(WakeNotifications result) {
        // writableStackTrace is false, so no stack trace is captured, and suppression is off.
        super(null, null, false, false);
        this.result = result;
    }
}
