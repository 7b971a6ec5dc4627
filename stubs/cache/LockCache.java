// Stand-in for a Dagger-generated SwitchingProvider (compile-only).
package cache;

public final class LockCache implements lazy.FileIo {
    public LockCache(Object component, int id, int flags) {
    }

    @Override
    public Object get() {
        return null;
    }
}
