// Stand-in for Media3's seek-point timestamp mapper (compile-only).
package app.seek;

public interface TimestampMapper {
    long toFrameTimestamp(long time);
}
