package app.ixmelio.core;

import android.util.Log;

import base.UnitValue;
import channels.ChannelResults;
import channels.EventChannel;
import channels.FailedResult;
import collections.ElementDeque;
import continuations.SuspendBlock;
import coroutines.Resumable;
import errors.ExceptionMapper;
import functions.BinaryFunction;
import functions.UnaryFunction;

/**
 * Queues the given element together with everything the channel already holds, then hands the
 * whole queue to the processor.
 */
public final class PruneCoroutine extends SuspendBlock implements BinaryFunction {
    public Object result;
    public final ReceiverCompat owner;

    public PruneCoroutine(ReceiverCompat receiverCompat, Resumable continuation) {
        super(2, continuation);
        this.owner = receiverCompat;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((PruneCoroutine) create((Resumable) obj2, obj)).invokeSuspend(UnitValue.INSTANCE);
    }

    @Override
    public final Resumable create(Resumable continuation, Object obj) {
        PruneCoroutine coroutine = new PruneCoroutine(this.owner, continuation);
        coroutine.result = obj;
        return coroutine;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // A failed resume result is rethrown before the queue is touched.
        ExceptionMapper.rethrowFailure(obj);
        Object element = this.result;
        ReceiverCompat receiverCompat = this.owner;
        ElementDeque queue = (ElementDeque) receiverCompat.queue;
        queue.addLast(element);
        EventChannel channel = (EventChannel) receiverCompat.channel;
        // Drains everything already queued in the channel.
        for (Object next = channel.poll(); !(next instanceof FailedResult); next = channel.poll()) {
            // The loop stops at the first FailedResult, so a failed poll is never queued.
            ChannelResults.check(next);
            queue.addLast(next);
        }
        Log.d("CXCP", "PruningProcessingQueue: Pruning " + queue);
        ((UnaryFunction) receiverCompat.processor).invoke(queue);
        return UnitValue.INSTANCE;
    }
}
