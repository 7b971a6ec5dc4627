// Stand-in for Media3's Timeline.Period (compile-only).
package timeline;

public class Period {
}
