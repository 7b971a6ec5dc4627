// Stand-in for a CameraX lifecycle camera (compile-only).
package session;

public class CallPayload {
    public LifecycleOwner owner() {
        return null;
    }
}
