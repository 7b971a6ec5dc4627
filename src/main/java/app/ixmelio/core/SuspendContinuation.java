package app.ixmelio.core;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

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
        // processEvents' own result: the suspension marker, or its value when it finished at once.
        return EventDispatcher.processEvents(this.owner, this);
    }
}
