/*
 * Tracks repeated failures so they are tolerated for a short window and then surfaced as one
 * exception. The first failure is kept and a deadline is armed. Once a failure arrives at or past
 * that deadline, the first exception is thrown with the latest one attached as suppressed, and the
 * gate resets.
 */
package app.media2;

import android.os.SystemClock;

public final class RetryGate {
    public Object lastError;
    public long deadlineMs;
    public long nextCheckMs;

    public RetryGate(int arity) {
        switch (arity) {
            // Arity 1 starts with no deadline and no scheduled check, using the sentinel that
            // recordFailure tests for.
            case 1:
                deadlineMs = -9223372036854775807L;
                nextCheckMs = -9223372036854775807L;
                break;
            default:
                TaskAdapter monotonicClock = new TaskAdapter(0, ShareIntake.INSTANCE, ShareIntake.class, "monotonicMs", "monotonicMs()J", 0, 0, 3);
                deadlineMs = 10_000L;
                lastError = monotonicClock;
                long now = ((Number) monotonicClock.invoke()).longValue();
                nextCheckMs = now + 20_000L;
        }
    }

    public RetryGate() {
    }
    
    public void recordFailure(Exception exception) {
        try {
            long now = SystemClock.elapsedRealtime();
            if (((Exception) lastError) == null) {
                lastError = exception;
            }
            // The deadline is armed only while the counter read here is at most zero; for example,
            // a first failure at 1000 ms arms a deadline of 1200.
            if ((deadlineMs == -9223372036854775807L) && (d1.I_2.c0.get() <= 0)) {
                deadlineMs = now + 200L;
            }
            if ((deadlineMs != -9223372036854775807L) && (now >= deadlineMs)) {
                Exception firstError = (Exception) lastError;
                // A throwable cannot suppress itself, so the same exception is never added to
                // itself.
                if (firstError != exception) {
                    firstError.addSuppressed(exception);
                }
                Exception pending = (Exception) lastError;
                lastError = null;
                deadlineMs = -9223372036854775807L;
                nextCheckMs = -9223372036854775807L;
                throw pending;
            } else {
                nextCheckMs = 50L + now;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows the stored exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
