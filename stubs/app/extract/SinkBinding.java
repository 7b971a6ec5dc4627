// Stand-in for Media3's SeekMap (compile-only).
package app.extract;

public interface SinkBinding {
}
