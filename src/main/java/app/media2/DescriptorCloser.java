package app.media2;

/**
 * Shared function object that closes a SharedFile; close failures are only logged, so it never
 * throws.
 */
public final class DescriptorCloser extends S4.f implements R4.l_2 {
    public static final DescriptorCloser INSTANCE = new DescriptorCloser(1, SharedFile.class, "close", "close()V", 0);

    public DescriptorCloser(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }

    @Override
    public final Object b(Object obj) {
        SharedFile sharedFile = (SharedFile) obj;
        S4.g_2.e(sharedFile, "p0");
        sharedFile.close();
        return E4.l_2.a;
    }
}
