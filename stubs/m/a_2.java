// Stand-in for androidx.arch Function (compile-only).
package m;

public interface a_2 {
    Object apply_2(Object input);
}
