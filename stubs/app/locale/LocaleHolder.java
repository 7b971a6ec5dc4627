// Stand-in for Media3's Util.constrainValue (compile-only).
package app.locale;

public final class LocaleHolder {
    public static long clamp(long value, long min, long max) {
        return Math.max(min, Math.min(value, max));
    }
}
