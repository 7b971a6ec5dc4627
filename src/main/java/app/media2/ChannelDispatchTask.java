/*
 * Packs up to six untyped arguments and a kind code into one Runnable so either of two calls can
 * run later on another thread or looper, with run casting the fields by kind. Kind 0 invokes a
 * method on a MethodChannel, using payload as the method name and extras as the arguments, and
 * replies through a HopResultHandler built from the remaining handlers. Every other kind passes
 * all five fields to n on the target.
 */
package app.media2;

import java.util.Map;
import kotlin.jvm.functions.Function0;
import io.flutter.plugin.common.MethodChannel;

public final class ChannelDispatchTask implements Runnable {
    public final int kind;
    public final Object target;
    public final Object payload;
    public final Object extras;
    public final Object resultHandler;
    public final Object errorHandler;
    public final Object doneHandler;

    public ChannelDispatchTask(Object obj, Object obj2, Object obj3, Object obj4, Object obj5, Object obj6, int i) {
        this.kind = i;
        this.target = obj;
        this.payload = obj2;
        this.extras = obj3;
        this.resultHandler = obj4;
        this.errorHandler = obj5;
        this.doneHandler = obj6;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            // The payload string serves twice: as the invoked method name and as the hop name the
            // handler logs.
            case 0:
                ((MethodChannel) this.target).invokeMethod((String) this.payload, (Map) this.extras, new HopResultHandler((RingWindow) this.resultHandler, (Function0) this.errorHandler, (Function0) this.doneHandler, (String) this.payload));
                return;
            default:
                ((A.p_2) this.target).n((K.E_2) this.payload, (K.E_2) this.extras, (U.o_2) this.resultHandler, (U.o_2) this.errorHandler, (java.util.Map.Entry) this.doneHandler);
                return;
        }
    }
}
