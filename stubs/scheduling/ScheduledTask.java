// Stand-in for a library task merged under this name: datatransport's store step and CameraX's encoder configure step (compile-only).
package scheduling;

public class ScheduledTask implements Runnable {
    public ScheduledTask(Object first, Object second, Object third, int kind) {
    }

    @Override
    public void run() {
    }
}
