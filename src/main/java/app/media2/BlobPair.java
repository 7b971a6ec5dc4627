/*
 * Holds two byte arrays and a timestamp in final fields, keeping the arrays as passed without
 * copying.
 */
package app.media2;

public final class BlobPair {
  public final byte[] first;
  public final byte[] second;
  public final long timestamp;

  public BlobPair(long timestamp, byte[] first, byte[] second) {
    this.first = first;
    this.second = second;
    this.timestamp = timestamp;
  }
}
