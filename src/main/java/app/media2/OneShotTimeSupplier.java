package app.media2;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref;

/** Returns the budget on the first reading and 0 on every later one. */
public final class OneShotTimeSupplier implements Function0 {
    public final Ref.BooleanRef flag;
    public final long value;

    public OneShotTimeSupplier(Ref.BooleanRef flag, long j) {
        this.flag = flag;
        this.value = j;
    }

    @Override
    public final Object invoke() {
        Ref.BooleanRef mutableFlag = this.flag;
        boolean j = mutableFlag.element;
        // The flag is cleared on every read, so only the first read gives the budget. runBounded
        // treats the later 0 as no time left.
        mutableFlag.element = false;
        if (j) return this.value;
        return 0L;
    }
}
