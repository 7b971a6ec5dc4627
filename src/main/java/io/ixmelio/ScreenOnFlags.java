package io.ixmelio;

import java.util.HashSet;
import java.util.Set;

import kotlin.jvm.functions.Function1;

/**
 * The reasons the screen is kept on (a voice take, read-aloud, a device link, ...). The window
 * flag is one bit for all of them: onChange gets true when the first reason starts and false when
 * the last one ends, and is not called while the set only changes in between.
 */
public final class ScreenOnFlags {
    public final Function1<? super Boolean, ?> onChange;
    public final Set<String> active = new HashSet<>();

    public ScreenOnFlags(Function1<? super Boolean, ?> onChange) {
        this.onChange = onChange;
    }

    /** Called on the main thread, as the window flag it drives must be. */
    public final void putFlag(String reason, boolean on) {
        boolean wasOn = !active.isEmpty();
        if (on) {
            active.add(reason);
        } else {
            active.remove(reason);
        }
        boolean isOn = !active.isEmpty();
        if (isOn != wasOn) {
            onChange.invoke(isOn);
        }
    }
}
