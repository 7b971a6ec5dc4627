package app.ixmelio.core;

import continuations.ContinuationBase;
import intrinsics.SuspendMarker;

public final class SuspendContinuation extends ContinuationBase {
    public final EventDispatcher owner;
    public int label;
    public Object result;
    public int state;

    public SuspendContinuation(EventDispatcher owner, ContinuationBase continuation) {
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
        return SuspendMarker.COROUTINE_SUSPENDED;
    }
}
