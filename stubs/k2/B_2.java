// Stand-in for Media3's EditedMediaItemSequence (compile-only).
package k2;

import com.google.common.collect.ImmutableSet;

public class B_2 {
    public static ImmutableSet e = ImmutableSet.of();

    public B_2(Object builder) {
    }
}
