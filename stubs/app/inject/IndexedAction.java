// Stand-in for Firebase components' empty Provider (OptionalProvider.EMPTY_PROVIDER) (compile-only).
package app.inject;

public final class IndexedAction implements app.provide.ValueSource {
    public IndexedAction(int kind) {
    }

    @Override
    public Object get() {
        return null;
    }
}
