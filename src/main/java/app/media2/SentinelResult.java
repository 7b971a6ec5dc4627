/*
 * Two shared marker results; the class has no fields, so they can be told apart only by identity.
 */
package app.media2;

public final class SentinelResult extends WakeNotifications {
    public static final SentinelResult EMPTY = new SentinelResult();
    public static final SentinelResult TOO_MANY_PIXELS = new SentinelResult();
}
