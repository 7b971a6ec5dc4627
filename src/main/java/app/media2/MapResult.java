/*
 * Wraps a Map as one WakeNotifications result value, stored as an Object.
 */
package app.media2;

import java.util.Map;

public final class MapResult extends WakeNotifications {
    public final Object map;

    public MapResult(Map map) {
        this.map = map;
    }
}
