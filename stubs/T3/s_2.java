// Stand-in for a Media3 key function merged by R8 (sorts bundled entries) (compile-only).
package T3;

public final class s_2 implements com.google.common.base.Function<Object, Object> {
    public s_2(int kind) {
    }

    @Override
    public Object apply(Object input) {
        return input;
    }
}
