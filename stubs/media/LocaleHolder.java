// Stand-in for Media3's Util (compile-only).
package media;

public final class LocaleHolder {
    public static String tag;
}
