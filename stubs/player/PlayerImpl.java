// Stand-in for Media3's ExoPlayerImpl (compile-only).
package player;

public class PlayerImpl implements timeline.Player {
    public analytics.EventCollector analytics;
    public Holder[] holders;

    /**
     * Null here; Media3 never returns null.
     */
    public Object currentTimeline() {
        return null;
    }

    public static class Holder {
        public Source source;
    }

    public static class Source {
        public int index;
    }
}
