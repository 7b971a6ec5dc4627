package app.ixmelio.core;

import base.UnitValue;
import continuations.SuspendBlock;
import coroutines.Resumable;
import errors.ExceptionMapper;
import functions.BinaryFunction;
import lang.MutableResult;

/**
 * Clears the value of the held MutableResult when run.
 */
public final class HolderClearCoroutine extends SuspendBlock implements BinaryFunction {
    public final MutableResult $holder;

    public HolderClearCoroutine(MutableResult mutableResult, Resumable continuation) {
        super(2, continuation);
        this.$holder = mutableResult;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        UnitValue unit = (UnitValue) obj;
        return ((HolderClearCoroutine) create((Resumable) obj2, unit)).invokeSuspend(UnitValue.INSTANCE);
    }

    @Override
    public final Resumable create(Resumable continuation, Object obj) {
        // The incoming argument is not stored. Only the holder is carried over to the new
        // instance.
        return new HolderClearCoroutine(this.$holder, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // If the resume result is a failure, it is rethrown and the holder keeps its value.
        ExceptionMapper.rethrowFailure(obj);
        this.$holder.value = null;
        return UnitValue.INSTANCE;
    }
}
