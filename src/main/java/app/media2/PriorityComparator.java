package app.media2;


import java.util.Comparator;

public final class PriorityComparator implements Comparator {
    @Override
    public int compare(Object left, Object right) {
        // Right goes before left, reversing Integer.compare's order for quality.
        return Integer.compare(((VoiceFacts) right).quality, ((VoiceFacts) left).quality);
    }
}
