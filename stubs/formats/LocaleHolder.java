// Stand-in for a Media3 metadata label constant (compile-only).
package formats;

public class LocaleHolder {
    public static String label;
}
