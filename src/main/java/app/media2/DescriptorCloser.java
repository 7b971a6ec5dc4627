/*
 * Kotlin function reference to SharedFile.close, shared through the single INSTANCE, so code that
 * takes a one-argument function can close each opened descriptor with it.
 */
package app.media2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;

public final class DescriptorCloser extends FunctionReferenceImpl implements Function1 {
    public static final DescriptorCloser INSTANCE = new DescriptorCloser(1, SharedFile.class, "close", "close()V", 0);

    public DescriptorCloser(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }

    @Override
    public final Object invoke(Object obj) {
        SharedFile sharedFile = (SharedFile) obj;
        // A null argument fails here under the Kotlin parameter name p0.
        Intrinsics.checkNotNullParameter(sharedFile, "p0");
        sharedFile.close();
        return Unit.INSTANCE;
    }
}
