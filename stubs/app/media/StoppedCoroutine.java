// Stand-in for a camera-pipe suspend lambda run for a stop request (compile-only).
package app.media;

public final class StoppedCoroutine {
    public StoppedCoroutine(Stopped request) {
    }

    public Object invokeSuspend() {
        return null;
    }
}
