package app.media2;

/**
 * One grade of the FCM delivery tally: the priority a push was delivered at against the one it
 * was sent at. name is the label the tally is stored and logged under.
 */
public enum CountKey {
    HIGH("high"),
    DEMOTED("demoted"),
    NORMAL("normal"),
    UNKNOWN("unknown");

    public final String name;

    CountKey(String name) {
        this.name = name;
    }
}
