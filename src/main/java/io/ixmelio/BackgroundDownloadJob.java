package io.ixmelio;

import app.media2.WakeNotifications;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Build;

public final class BackgroundDownloadJob extends JobService {

  @Override
  public final boolean onStartJob(JobParameters jobParameters) {
    // No work of its own: the job is reported as still running.
    return true;
  }

  @Override
  public final boolean onStopJob(JobParameters jobParameters) {
    // Logs why the OS stopped the job; it is not rescheduled.
    int reason = -1;
    if (jobParameters != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
      reason = jobParameters.getStopReason();
    }
    WakeNotifications.logWarn(
        "IxmelioDownloadHold",
        "background download: the OS stopped the job (reason=" + reason + ")");
    return false;
  }
}
