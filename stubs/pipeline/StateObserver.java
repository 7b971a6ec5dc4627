// Stand-in for CameraX's Observable.Observer (compile-only).
package pipeline;

public interface StateObserver {
}
