/*
 * Defines six replay-check outcomes as shared constants, each built by passing its label to the
 * TaskFactory constructor.
 */
package app.media2;

/** Named outcome of a replay check. */
public final class ReplayCheck extends TaskFactory {
    public static final ReplayCheck keysetLocked = new ReplayCheck("keyset-locked");
    public static final ReplayCheck noKeyset = new ReplayCheck("no-keyset");
    public static final ReplayCheck noProof = new ReplayCheck("no-proof");
    public static final ReplayCheck notVerified = new ReplayCheck("not-verified");
    public static final ReplayCheck replayed = new ReplayCheck("replayed");
    public static final ReplayCheck seenFull = new ReplayCheck("seen-full");

    /**
     * The constructor is public, so other outcomes with any label can be created alongside these.
     */
    public ReplayCheck(String name) {
        super(name);
    }
}
