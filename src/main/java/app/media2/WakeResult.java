package app.media2;

/**
 * What became of one distributor broadcast: its action, whether the distributor was acked,
 * whether the outcome was handed to the running core, and why not when it was refused.
 */
public final class WakeResult {
    public final String action;
    public final boolean acked;
    public final boolean handed;
    public final String refusal;

    public WakeResult(String action, boolean acked, boolean handed, String refusal) {
        this.action = action;
        this.acked = acked;
        this.handed = handed;
        this.refusal = refusal;
    }
}
