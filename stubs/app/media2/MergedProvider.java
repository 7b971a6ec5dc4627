// Stand-in for Firebase datatransport's generated providers merged under one name (compile-only).
package app.media2;

public final class MergedProvider implements javax.inject.Provider {
    public MergedProvider(int kind, Object first, Object second) {
    }

    @Override
    public Object get() {
        return null;
    }
}
