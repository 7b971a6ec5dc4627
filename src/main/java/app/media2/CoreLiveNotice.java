package app.media2;

// Notice for the core_live operation.
public final class CoreLiveNotice implements Notice {
    /**
     * Carries no state, so a single shared instance serves every parse.
     */
    public static final CoreLiveNotice INSTANCE = new CoreLiveNotice();
}
