// Stand-in for Media3's Player (compile-only).
package timeline;

public interface Player {
}
