// Stand-in for Media3's DefaultTrackSelector as the spatializer watcher's client (compile-only).
package app.spatial;

public interface SpatializerClient {
}
