// Stand-in for AndroidX lifecycle's LifecycleObserver (compile-only).
package session;

public interface LifecycleObserver {
}
