package app.media2;

/**
 * An answer owed to Dart: the closed-arm screen records when the ring it answered was posted
 * (elapsedRealtime) and that ring's 8-byte partition; claimOwedAnswer hands it out once, with
 * timeMs then holding the time left.
 */
public final class OwedAnswer {
    public final long timeMs;
    public final byte[] partition;

    public OwedAnswer(long timeMs, byte[] partition) {
        this.timeMs = timeMs;
        this.partition = partition;
    }
}
