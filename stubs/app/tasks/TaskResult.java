// Stand-in for Play services' Task: here a task is settled when it is made.
package app.tasks;

import android.os.Handler;
import android.os.Looper;

public final class TaskResult {
    private final Object result;
    private final Exception exception;

    private TaskResult(Object result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public static TaskResult forResult(Object result) {
        return new TaskResult(result, null);
    }

    public static TaskResult forException(Exception exception) {
        return new TaskResult(null, exception);
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    public Object getResult() {
        if (exception != null) {
            throw new IllegalStateException("the task failed", exception);
        }
        return result;
    }

    public Exception getException() {
        return exception;
    }

    /** The listener runs on the main thread, as Play services runs it by default. */
    public TaskResult addOnCompleteListener(CompletionListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(this));
        return this;
    }
}
