// Stand-in for Media3's EditedMediaItemSequence: keeps the edited items its builder collected.
package k2;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

public class B_2 {
    public static ImmutableSet e = ImmutableSet.of();
    public final ImmutableList a;

    public B_2(Builder builder) {
        this.a = builder.items.build();
    }

    /** EditedMediaItemSequence.Builder: the edited items and the track types they carry. */
    public static final class Builder {
        public final ImmutableList.Builder items = ImmutableList.builder();
        public final Object trackTypes;

        public Builder(Object trackTypes) {
            this.trackTypes = trackTypes;
        }
    }
}
