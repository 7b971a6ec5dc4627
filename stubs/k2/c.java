// Stand-in for Media3's AssetLoader.Listener (compile-only).
package k2;

public interface c {
}
