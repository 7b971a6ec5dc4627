// Stand-in for AndroidX core's Supplier (compile-only).
package B0;

public interface d_2 {
    Object get();
}
