/*
 * Carries a WakeNotifications result out of a decode step as an unchecked exception.
 */
package app.media2;

public final class DecodeException extends RuntimeException {
    public final WakeNotifications result;

    public DecodeException(WakeNotifications result) {
        // No message, no cause, no suppression and no stack trace capture.
        super(null, null, false, false);
        this.result = result;
    }
}
