package app.config;

import W0.K_2;

/** A label paired with a position. */
public final class LabeledPosition {
    public static final String keyFirst;
    public static final String keySecond;
    public final String label;
    public final int position;

    static {
        // Read so that K_2 is initialised first.
        String sharedInfo = K_2.a_3;
        // Base-36 rendering, so keyFirst is "0" and keySecond is "1".
        keyFirst = Integer.toString(0, 36);
        keySecond = Integer.toString(1, 36);
    }

    public LabeledPosition(String label, int position) {
        this.label = label;
        this.position = position;
    }
}
