package app.worker;

import android.app.job.JobInfo;

/** Expedited jobs (API 31), kept apart from the callers for the older API levels. */
public final class JobInfoExtensions {
    private JobInfoExtensions() {
    }

    public static JobInfo.Builder expedited(JobInfo.Builder builder) {
        return builder.setExpedited(true);
    }
}
