package app.ixmelio.core;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

public final class SuspendContinuation extends ContinuationImpl {
    public final EventDispatcher owner;
    public int label;
    public Object result;
    public int state;

    public SuspendContinuation(EventDispatcher owner, ContinuationImpl continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the sign bit of label and keeps the lower bits unchanged.
        this.label |= Integer.MIN_VALUE;
        EventDispatcher.processEvents(this.owner, this);
        // Always reports suspension, whatever processEvents does.
        return CoroutineSingletons.COROUTINE_SUSPENDED;
    }
}
