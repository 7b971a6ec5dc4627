// Stand-in for Media3's Metadata.Entry (compile-only).
package T0;

public interface J_2 {
}
