package app.config;

import T3.s_2;

import W0.K_2;

import java.util.List;

import s3.H_2;
import s3.O_2;
import s3.i0_2;
import s3.m0_2;

/** Holds an immutable copy of a list, sorted by {@link #ordering}. */
public final class OptionsHolder {
    public static final s3.s_2 ordering;
    public final m0_2 entries;

    static {
        i0_2 natural = i0_2.o;
        s_2 keyFunction = new s_2(2);
        // Must be assigned before the constructor call below, because the constructor sorts with
        // ordering.
        ordering = new s3.s_2(keyFunction, natural);
        // The reads and calls below are kept for their class-initialisation side effects.
        H_2 listFactory = O_2.o;
        new OptionsHolder(m0_2.r);
        K_2.H(0);
        K_2.H(1);
    }

    public OptionsHolder(List list) {
        entries = O_2.r(ordering, list);
    }
}
