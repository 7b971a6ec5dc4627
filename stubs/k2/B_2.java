// Stand-in for Media3's EditedMediaItemSequence: keeps the edited items its builder collected.
package k2;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

public class B_2 {
    public static ImmutableSet e = ImmutableSet.of();
    public final ImmutableList a;

    public B_2(Object builder) {
        this.a = ((ImmutableList.Builder) ((io.flutter.plugin.editing.g_2) builder).o).build();
    }
}
