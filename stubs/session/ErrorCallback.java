// Stand-in for CameraX's FutureCallback (compile-only).
package session;

public interface ErrorCallback {
    void onSuccess(Object result);

    void onError(Throwable t);
}
