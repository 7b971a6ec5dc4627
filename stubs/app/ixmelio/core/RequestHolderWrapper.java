// Stand-in for CameraX's CaptureNode (also a module type of the generated component) (compile-only).
package app.ixmelio.core;

public final class RequestHolderWrapper {
    public Object currentRequest;

    public void onImage(Object image) {
    }

    public void sendError(Object error) {
    }

    // Media3's MediaPeriodQueueTracker role, read by app.media2.TaskRunnable kind 22.
    public Object queue;
    public Object playing;
    public Object reading;
    public Object current;
    public Object period;

    public static Object findCurrent(timeline.Player player, Object queue, mediasource.PeriodId playing, timeline.Period period) {
        return null;
    }

    public void updateTimelines(Object timeline) {
    }
}
