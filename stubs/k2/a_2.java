// Stand-in for Media3's CompositionSettings of an asset loader (compile-only).
package k2;

public class a_2 {
}
