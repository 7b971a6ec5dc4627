package app.media2;

import android.os.Handler;

import java.util.concurrent.Executor;

/**
 * Runs tasks on a handler's thread: kind 0 on a location fix session's handler, so provider
 * answers meet the timeout and finish on the main thread; any other kind on the given Handler.
 */
public final class TaskExecutor implements Executor {
    public final int kind;
    public final Object target;

    public TaskExecutor(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void execute(Runnable command) {
        switch (this.kind) {
            case 0:
                ((Handler) ((LocationFixSession) this.target).handler).post(command);
                return;
            default:
                ((Handler) this.target).post(command);
                return;
        }
    }
}
