package app.media2;

import app.util.Closer;

import java.util.Comparator;

public final class PriorityComparator implements Comparator {
    @Override
    public int compare(Object left, Object right) {
        // Right goes before left, reversing Closer.j's order for quality.
        return Closer.j(((VoiceFacts) right).quality, ((VoiceFacts) left).quality);
    }
}
