/*
 * WakeNotifications subtype carrying one message string, fixed at construction.
 */
package app.media2;

public final class TaggedSignal extends WakeNotifications {
    public final String message;

    public TaggedSignal(String message) {
        this.message = message;
    }
}
