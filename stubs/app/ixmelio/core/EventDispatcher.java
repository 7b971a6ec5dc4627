// Stand-in for camera-pipe's ProcessingQueue, merged by R8 with Firebase Messaging's token requester (compile-only).
package app.ixmelio.core;

public class EventDispatcher {
    public Object events;
    public Object idProvider;

    public app.tasks.TaskResult requestToken() {
        return null;
    }

    public static Object processEvents(EventDispatcher owner, Object continuation) {
        return null;
    }

    public Object runLoop() {
        return null;
    }
}
