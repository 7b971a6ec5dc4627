/*
 * Reads a map value as an Integer, truncating any Number through intValue; a missing key, null or
 * non-number gives null.
 */
package app.media2;

import java.util.Map;

public final class MapNumbers {
    public static final Integer getInt(String key, Map map) {
        Object obj = map.get(key);
        Number number = (Number) (obj instanceof Number ? obj : null);
        if (number != null) {
            return number.intValue();
        }
        return null;
    }
}
