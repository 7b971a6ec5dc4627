package app.ixmelio.core;

import android.util.Log;

import kotlin.Unit;
import kotlin.collections.ArrayDeque;
import kotlinx.coroutines.channels.Channel;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.Continuation;
import kotlin.ResultKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function1;

/**
 * Queues the given element together with everything the channel already holds, then hands the
 * whole queue to the processor.
 */
public final class PruneCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object result;
    public final ReceiverCompat owner;

    public PruneCoroutine(ReceiverCompat receiverCompat, Continuation continuation) {
        super(2, continuation);
        this.owner = receiverCompat;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((PruneCoroutine) create(obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        PruneCoroutine coroutine = new PruneCoroutine(this.owner, continuation);
        coroutine.result = obj;
        return coroutine;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // A failed resume result is rethrown before the queue is touched.
        ResultKt.throwOnFailure(obj);
        Object element = this.result;
        ReceiverCompat receiverCompat = this.owner;
        ArrayDeque queue = (ArrayDeque) receiverCompat.queue;
        queue.addLast(element);
        Channel channel = (Channel) receiverCompat.channel;
        // Drains everything already queued in the channel.
        for (Object next = channel.poll(); next != null; next = channel.poll()) {
            // The loop stops at the first null poll, so the empty channel adds nothing.
            queue.addLast(next);
        }
        Log.d("CXCP", "PruningProcessingQueue: Pruning " + queue);
        ((Function1) receiverCompat.processor).invoke(queue);
        return Unit.INSTANCE;
    }
}
