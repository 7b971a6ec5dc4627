// Stand-in for Dagger's DelegateFactory (compile-only).
package counter;

/**
 * Unlike Dagger's DelegateFactory, the delegate is not checked before use.
 */
public final class ActiveCounter implements lazy.FileIo {
    public lazy.FileIo delegate;

    public ActiveCounter(int kind, boolean flag) {
    }

    public static void attach(ActiveCounter factory, lazy.FileIo delegate) {
        // No already-set check, unlike Dagger's setDelegate.
        factory.delegate = delegate;
    }

    @Override
    public Object get() {
        return delegate.get();
    }
}
