// Stand-in for Firebase's heartbeat storage keys (compile-only).
package storage;

public class StoreKeys {
    public static M0.d_2 countKey = new M0.d_2("fire-count");
    public static M0.d_2 lastKey = new M0.d_2("last-used-date");

    public static M0.d_2 entryKey(M0.b_2 preferences, String name) {
        return null;
    }

    public static void removeEntry(M0.b_2 preferences, String name) {
    }
}
