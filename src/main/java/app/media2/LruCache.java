/*
 * Holds items in a LinkedHashMap keyed by the first long of each candidate's e array. Mode 2 keeps
 * insertion order; any other mode builds the map in access order, so reads move an entry to the
 * end. No entry is evicted here.
 */
package app.media2;

import java.util.LinkedHashMap;

public final class LruCache {
    public final LinkedHashMap entries;

    public LruCache(int mode) {
        switch (mode) {
            case 2: {
                this.entries = new LinkedHashMap();
                return;
            }
            default: {
                this.entries = new LinkedHashMap(0, 0.75f, true);
                return;
            }
        }
    }

    /** Adds the item under its first id unless that id is already present. */
    public final void addIfAbsent(z1.j_2 candidate) {
        long[] ids = candidate.e;
        if (ids.length > 0) {
            Long id = Long.valueOf(ids[0]);
            LinkedHashMap map = this.entries;
            if (!map.containsKey(id)) {
                map.put(Long.valueOf(candidate.e[0]), candidate);
            }
        }
    }

    public LruCache(LinkedHashMap entries) {
        this.entries = entries;
    }
}
