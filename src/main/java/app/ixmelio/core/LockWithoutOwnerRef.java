package app.ixmelio.core;

import base.UnitValue;
import coroutines.Resumable;
import functions.BinaryFunction;
import intrinsics.SuspendMarker;
import lang.FunctionRef;
import sync.SuspendLock;
import sync.SuspendLockImpl;

/**
 * A function reference that takes a mutex and a continuation and locks the mutex with no owner.
 */
public final class LockWithoutOwnerRef extends FunctionRef implements BinaryFunction {
    public static final LockWithoutOwnerRef lockWithoutOwnerRef = new LockWithoutOwnerRef(2, FileMapper.class, "lockWithoutOwner",
            "lockWithoutOwner(Lkotlinx/coroutines/sync/Mutex;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;", 1);

    @Override
    public final Object invoke(Object obj, Object obj2) {
        SuspendLock lock = (SuspendLock) obj;
        Resumable continuation = (Resumable) obj2;
        Object result = ((SuspendLockImpl) lock).lock(continuation);
        // The suspension marker is passed through so that the caller suspends. Any other result
        // means the lock was taken and becomes Unit.
        if (result == SuspendMarker.COROUTINE_SUSPENDED) {
            return result;
        }
        return UnitValue.INSTANCE;
    }

    public LockWithoutOwnerRef(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }
}
