package app.ixmelio.core;

import kotlin.Unit;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.Continuation;
import kotlin.ResultKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Ref;

/**
 * Clears the value of the held Ref.ObjectRef when run.
 */
public final class HolderClearCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Ref.ObjectRef $holder;

    public HolderClearCoroutine(Ref.ObjectRef mutableResult, Continuation continuation) {
        super(2, continuation);
        this.$holder = mutableResult;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Unit unit = (Unit) obj;
        return ((HolderClearCoroutine) create(unit, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // The incoming argument is not stored. Only the holder is carried over to the new
        // instance.
        return new HolderClearCoroutine(this.$holder, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // If the resume result is a failure, it is rethrown and the holder keeps its value.
        ResultKt.throwOnFailure(obj);
        this.$holder.element = null;
        return Unit.INSTANCE;
    }
}
