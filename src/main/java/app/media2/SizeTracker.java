/*
 * Tracks atomic counters for one media item against limits derived from its options. It records
 * the first reason to stop, and a snapshot of that reason becomes an over-cap map or a failure
 * map. recordStop and snapshot both lock the tracker, so the stop reason, bytes and seconds are
 * always set and read together.
 */
package app.media2;

import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public final class SizeTracker {
  public final AtomicLong events;

  public final AtomicLong elapsedMillis;

  public final AtomicLong bytesRead;

  public final long limitBytes;

  public final long windowMillis;

  public final long limitCount;

  public final long limitSeconds;

  public long stopSeconds;

  public volatile String stopReason;

  public long stopBytes;

  public SizeTracker(MediaItem options) {
    long seconds = options.seconds;
    PrepareOptions prepareOptions = options.options;
    long totalSeconds = prepareOptions.extraSeconds + seconds;
    long thousand = 1000;
    // Example: seconds 10, extraSeconds 5 and limitFactor 2000 give limitSeconds 2000*15/1000 = 30
    // (integer division) and windowMillis 15000. limitBytes is bytesPerSecond*10 and leaves out
    // the extra seconds.
    this.limitSeconds = prepareOptions.limitFactor * totalSeconds / thousand;
    this.windowMillis = totalSeconds * thousand;
    this.limitBytes = prepareOptions.bytesPerSecond * seconds;
    this.limitCount = prepareOptions.countLimit;
    this.events = new AtomicLong(0L);
    this.elapsedMillis = new AtomicLong(0L);
    this.bytesRead = new AtomicLong(0L);
  }

  public final void recordStop(String reason) {
    synchronized (this) {
      // Only the first reason is kept and later calls change nothing. The byte and second counts
      // are captured at that moment, with seconds truncated from milliseconds.
      if (this.stopReason == null) {
        this.stopReason = reason;
        this.stopBytes = this.bytesRead.get();
        this.stopSeconds = this.elapsedMillis.get() / 1000;
      }
    }
  }

  public final Map snapshot() {
    synchronized (this) {
      String reason = this.stopReason;
      // Null means no stop has been recorded yet.
      if (reason == null) {
        return null;
      }
      // "sizeStop" yields the over-cap map with the saved bytes and seconds; any other reason
      // becomes a failure map.
      if (reason.equals("sizeStop")) {
        return ThumbnailUtils.overCapInfo(this.stopBytes, this.stopSeconds, false);
      }
      return ThumbnailUtils.failureInfo(reason);
    }
  }
}
