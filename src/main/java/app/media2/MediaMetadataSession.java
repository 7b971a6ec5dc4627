/*
 * Wraps a MediaMetadataRetriever as AutoCloseable, so try-with-resources releases the retriever
 * when close runs.
 */
package app.media2;

import android.media.MediaMetadataRetriever;

import java.io.IOException;

public final class MediaMetadataSession implements AutoCloseable {
  public final MediaMetadataRetriever retriever;

  public MediaMetadataSession() {
    this.retriever = new MediaMetadataRetriever();
  }

  public void close() throws IOException {
    this.retriever.release();
  }
}
