// Stand-in for an enum-ordinal switch map of CameraX (compile-only).
package support;

public final class Ordinals {
    public static int ordinal(Object state) {
        return state instanceof Enum ? ((Enum<?>) state).ordinal() : -1;
    }
}
