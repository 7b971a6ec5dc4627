package app.media;

import app.media2.VoiceFacts;

import java.util.Comparator;

/**
 * Orders voices by prev first, and only on a tie by the next key: kind 1 prefers the lower
 * latency, any other kind the name, so the pick among equal voices does not depend on the
 * engine's list order.
 */
public final class ChainedComparator implements Comparator {
    public final int kind;
    public final Comparator prev;

    public ChainedComparator(int kind, Comparator prev) {
        this.kind = kind;
        this.prev = prev;
    }

    @Override
    public int compare(Object left, Object right) {
        int order = this.prev.compare(left, right);
        if (order != 0) {
            return order;
        }
        VoiceFacts a = (VoiceFacts) left;
        VoiceFacts b = (VoiceFacts) right;
        if (this.kind == 1) {
            return Integer.compare(a.latency, b.latency);
        }
        return a.name.compareTo(b.name);
    }
}
