package app.media2;

/**
 * A Runnable whose body is picked by kind. Kind 0 is CallRingController's stopRingtoneTask: below
 * API 28, where a ringtone cannot loop, it ends the ringtone 800 ms after it started.
 */
public final class TaskRunner implements Runnable {
    public final int kind;
    public final CallRingController controller;

    public TaskRunner(int kind, CallRingController controller) {
        this.kind = kind;
        this.controller = controller;
    }

    @Override
    public void run() {
        if (kind == 0) {
            controller.stopRingtone();
        }
    }
}
