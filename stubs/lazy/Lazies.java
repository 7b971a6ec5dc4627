// Stand-in for Dagger's DoubleCheck.provider (compile-only).
package lazy;

public final class Lazies {
    public static FileIo lazy(FileIo provider) {
        return provider;
    }
}
