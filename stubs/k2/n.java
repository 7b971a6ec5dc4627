// Stand-in for Media3's Codec (compile-only).
package k2;

public interface n {
}
