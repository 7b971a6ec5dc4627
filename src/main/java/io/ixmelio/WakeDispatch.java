package io.ixmelio;

/**
 * How IxmelioFcmService dispatched one wake: a summary for the log, and whether it was handed to
 * a running core. handed is null when nothing was handed (refused, handled closed, no core), so
 * there is no Dart reply to wait for; otherwise it says whether the wake was realtime.
 */
public final class WakeDispatch {
    public final String summary;
    public final Boolean handed;

    public WakeDispatch(String summary, Boolean handed) {
        this.summary = summary;
        this.handed = handed;
    }
}
