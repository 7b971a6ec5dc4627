/*
 * Holds a timestamp and two byte arrays in final fields, keeping the arrays as passed without
 * copying.
 */
package app.media2;

public final class TimedBlobPair {
  public final byte[] first;
  public final byte[] second;
  public final long timestamp;

  public TimedBlobPair(long timestamp, byte[] first, byte[] second) {
    this.first = first;
    this.timestamp = timestamp;
    this.second = second;
  }
}
