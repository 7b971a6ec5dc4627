// Stand-in for Media3's MediaItem.LiveConfiguration.Builder (compile-only).
package T0;

public class A_2 {
}
