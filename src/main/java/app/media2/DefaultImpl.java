package app.media2;

// Notice for the core_live operation.
public final class DefaultImpl implements Notice {
    /**
     * Carries no state, so a single shared instance serves every parse.
     */
    public static final DefaultImpl INSTANCE = new DefaultImpl();
}
