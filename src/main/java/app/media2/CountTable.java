package app.media2;

import java.util.EnumMap;

/** The FCM delivery tally of one UTC day (yyyy-MM-dd): pushes counted per grade. */
public final class CountTable {
    public final String day;
    public final EnumMap<CountKey, Integer> counts = new EnumMap<>(CountKey.class);

    public CountTable(String day) {
        this.day = day;
    }
}
