// Stand-in for a camera-pipe request processor (the receiver of its processing-loop reference) (compile-only).
package app.media;

public class Router {
    public kotlinx.coroutines.CoroutineScope scope;

    public void handle(Object request) {
    }
}
