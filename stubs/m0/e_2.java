// Stand-in for AndroidX collection's SimpleArrayMap (compile-only).
package m0;

public class e_2 {
    public Object remove(Object key) {
        return null;
    }
}
