package app.config;

import T3.s_2;

import W0.K_2;

import java.util.List;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Ordering;

/** Holds an immutable copy of a list, sorted by {@link #ordering}. */
public final class OptionsHolder {
    public static final Ordering ordering;
    public final ImmutableList entries;

    static {
        Ordering natural = Ordering.natural();
        s_2 keyFunction = new s_2(2);
        // Must be assigned before the constructor call below, because the constructor sorts with
        // ordering.
        ordering = natural.onResultOf(keyFunction);
        // The reads and calls below are kept for their class-initialisation side effects.
        ImmutableList listFactory = ImmutableList.of();
        new OptionsHolder(ImmutableList.of());
        K_2.H(0);
        K_2.H(1);
    }

    public OptionsHolder(List list) {
        entries = ImmutableList.sortedCopyOf(ordering, list);
    }
}
