// Stand-in for CameraX's take-picture callbacks (compile-only).
package callbacks;

public class CallbackPair {
    public Object first;
    public Object second;

    public void notifyError(capture.ProcessError error) {
    }
}
