/*
 * Holds a pair of integers as one WakeNotifications result value.
 */
package app.media2;

public final class ResizeNeeded extends WakeNotifications {
    public final int first;
    public final int second;

    public ResizeNeeded(int first, int second) {
        this.first = first;
        this.second = second;
    }
}
