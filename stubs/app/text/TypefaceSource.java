// Stand-in for Media3's CueEncoder (compile-only).
package app.text;

public final class TypefaceSource {
    public static Object encode(Object cues, Object source) {
        return null;
    }
}
