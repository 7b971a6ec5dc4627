package io.ixmelio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import app.media2.ContentInfoReader;
import app.media2.TaskRunnable;
import app.media2.TimedCall;

import app.worker.DispatchTask;

/** Headless entry that forwards a share intent off the main thread, with a
 *  task posted 400 ms out as its timeout. */
public final class ShareEntryActivity extends Activity {
    public static final int DEFAULT_FLAGS = 0;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final DispatchTask timeoutRunnable = new DispatchTask(3, this);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent launchIntent = getIntent();
        ContentInfoReader imports = new ContentInfoReader(this);
        // Armed before the work is queued, so the 400 ms task is posted even if the background
        // work never returns.
        handler.postDelayed(timeoutRunnable, 400L);
        // The launch intent is read on the main thread and handed to the executor.
        TimedCall.EXECUTOR.execute(new TaskRunnable(launchIntent, this, imports, 7));
    }
}
