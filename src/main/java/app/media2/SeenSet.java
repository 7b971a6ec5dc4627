package app.media2;

import java.util.ArrayList;

/**
 * The closed ring's seen-set: the replay records still inside the accepted minutes, and the
 * newest minute of the records already dropped (null while none was dropped). ClosedRing
 * loads, updates and saves it under the closed-read gate's lock.
 */
public final class SeenSet {
    public final ArrayList<TimedBlobPair> entries;
    public Long latest;

    /** An empty seen-set with room for capacity records. */
    public SeenSet(int capacity) {
        this.entries = new ArrayList<>(capacity);
    }
}
