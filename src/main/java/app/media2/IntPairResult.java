package app.media2;

/**
 * A result variant that holds two ints.
 */
public final class IntPairResult extends WakeNotifications {
    public final int first;
    public final int second;

    public IntPairResult(int first, int second) {
        this.first = first;
        this.second = second;
    }
}
