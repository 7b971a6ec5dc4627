package app.media2;

/**
 * What reading the closed ring's key set gives: a KeySet, or a StatusMarker when the set is
 * missing (primary) or the user is still locked (secondary).
 */
public interface SignalType {
}
