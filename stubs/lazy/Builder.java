// Stand-in for Dagger's DoubleCheck (compile-only).
package lazy;

public final class Builder implements FileIo {
    public static final Object unset = new Object();
    public Object initial;
    public Object factory;

    @Override
    public Object get() {
        // Skips factory, unlike DoubleCheck.
        return initial;
    }
}
