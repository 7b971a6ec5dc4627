package app.config;

import W0.K_2;

/** Holds a single path value. */
public final class PathHolder {
    public static final String keyZero;
    public final String path;

    static {
        // Read so that K_2 is initialised first.
        String sharedInfo = K_2.a_3;
        // Base-36 rendering of 0, so keyZero is "0".
        keyZero = Integer.toString(0, 36);
    }

    public PathHolder(String path) {
        this.path = path;
    }
}
