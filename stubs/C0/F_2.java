// Stand-in for a ViewCompat static merged by R8 (appcompat) (compile-only).
package C0;

public final class F_2 {
    public static java.lang.reflect.Field a;
}
