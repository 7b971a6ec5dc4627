package app.media2;

/**
 * Exactly three states; any code that switches on this enum must handle each.
 */
public enum ArmState {
    NOTHING_STORED,
    ARMED,
    FAILED
}
