// Stand-in for Media3's analytics listener of the player (compile-only).
package player;

public class PlayerListener {
    public analytics.AnalyticsCollector collector;
}
