/*
 * Reads one named argument from a Flutter MethodCall: invoke takes the argument name and returns
 * call.argument for it, so the instance works as a lookup function from names to values.
 */
package app.media2;

import io.flutter.plugin.common.MethodCall;

import kotlin.jvm.functions.Function1;

/**
 * Every kind passes the String to call.argument, so kind does not change the result.
 */
public final class CallArgs implements Function1 {
    public final int kind;
    public final MethodCall call;

    public CallArgs(MethodCall call, int kind) {
        this.kind = kind;
        this.call = call;
    }

    @Override
    public final Object invoke(Object obj) {

        switch (kind) {
            case 0:
                String it1 = (String)obj;
                return this.call.argument(it1);
            case 1:
                String it2 = (String)obj;
                return this.call.argument(it2);
            case 2:
                String it3 = (String)obj;
                return this.call.argument(it3);
            case 3:
                String it4 = (String)obj;
                return this.call.argument(it4);
            default:
                String it5 = (String)obj;
                return this.call.argument(it5);
        }
    }
}
