// Stand-in for a camera-pipe background request with its completion (compile-only).
package cameras;

public class BackgroundTask extends InBackgroundRef {
    public kotlinx.coroutines.CompletableDeferred<Object> done;
}
