// Stand-in for a Dagger-generated SwitchingProvider factory (compile-only).
package support;

public final class CallSession {
    public static lazy.FileIo provide(Object component, int id) {
        return new cache.LockCache(component, id, 0);
    }
}
