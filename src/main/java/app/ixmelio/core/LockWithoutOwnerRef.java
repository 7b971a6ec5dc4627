package app.ixmelio.core;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlinx.coroutines.sync.Mutex;
import kotlinx.coroutines.sync.MutexImpl;

/**
 * A function reference that takes a mutex and a continuation and locks the mutex with no owner.
 */
public final class LockWithoutOwnerRef extends FunctionReferenceImpl implements Function2 {
    public static final LockWithoutOwnerRef lockWithoutOwnerRef = new LockWithoutOwnerRef(2, FileMapper.class, "lockWithoutOwner",
            "lockWithoutOwner(Lkotlinx/coroutines/sync/Mutex;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;", 1);

    /** The mutex that LockedScopeCoroutine locks through this reference. */
    public Object mutex;

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Mutex lock = (Mutex) obj;
        Continuation continuation = (Continuation) obj2;
        Object result = ((MutexImpl) lock).lock(null, continuation);
        // The suspension marker is passed through so that the caller suspends. Any other result
        // means the lock was taken and becomes Unit.
        if (result == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return result;
        }
        return Unit.INSTANCE;
    }

    public LockWithoutOwnerRef(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }
}
