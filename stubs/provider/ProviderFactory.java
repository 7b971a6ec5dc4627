// Stand-in for a Dagger-generated SwitchingProvider (compile-only).
package provider;

public final class ProviderFactory implements lazy.FileIo {
    public ProviderFactory(int id, int kind, Object component, Object owner) {
    }

    @Override
    public Object get() {
        return null;
    }
}
