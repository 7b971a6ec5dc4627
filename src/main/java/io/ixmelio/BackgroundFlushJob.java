package io.ixmelio;

import android.app.job.JobParameters;
import android.app.job.JobService;

public final class BackgroundFlushJob extends JobService {

  @Override
  public final boolean onStartJob(JobParameters jobParameters) {
    // No work of its own: the job is reported as still running.
    return true;
  }

  @Override
  public final boolean onStopJob(JobParameters jobParameters) {
    // Not rescheduled.
    return false;
  }
}
