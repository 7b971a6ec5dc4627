package app.media2;

/** Returns the budget on the first reading and 0 on every later one. */
public final class OneShotTimeSupplier implements R4.a_2 {
    public final S4.m_2 flag;
    public final long value;

    public OneShotTimeSupplier(S4.m_2 flag, long j) {
        this.flag = flag;
        this.value = j;
    }

    @Override
    public final Object a() {
        S4.m_2 mutableFlag = this.flag;
        boolean j = mutableFlag.n;
        // The flag is cleared on every read, so only the first read gives the budget. runBounded
        // treats the later 0 as no time left.
        mutableFlag.n = false;
        if (j) return this.value;
        return 0L;
    }
}
