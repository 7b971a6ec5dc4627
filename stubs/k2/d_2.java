// Stand-in for Media3's AssetLoader (compile-only).
package k2;

public class d_2 {
}
