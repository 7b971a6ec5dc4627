// Stand-in for AndroidX lifecycle's LifecycleOwner (compile-only).
package session;

public interface LifecycleOwner {
    androidx.lifecycle.l_2 lifecycle();
}
