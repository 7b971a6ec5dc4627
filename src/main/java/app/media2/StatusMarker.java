/*
 * Two SignalType markers with no state, told apart by reference.
 */
package app.media2;

public final class StatusMarker implements SignalType {
  public static final StatusMarker primary = new StatusMarker();
  public static final StatusMarker secondary = new StatusMarker();
}
