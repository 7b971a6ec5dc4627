// Stand-in for CameraX's AudioSource (compile-only).
package audio;

import java.util.concurrent.Executor;

public class AudioSource {
    public Object state;
    public Executor callbackExecutor;
    public sessions.SessionHolder callback;
}
