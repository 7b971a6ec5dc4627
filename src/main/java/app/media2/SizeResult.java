package app.media2;

public final class SizeResult extends WakeNotifications {
    public final int first;
    public final int second;

    public SizeResult(int first, int second) {
        this.first = first;
        this.second = second;
    }
}
