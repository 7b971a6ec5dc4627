/*
 * One shared instance of a WakeNotifications subtype that carries no data.
 */
package app.media2;

public final class SilentSignal extends WakeNotifications {
    public static final SilentSignal instance = new SilentSignal();
}
