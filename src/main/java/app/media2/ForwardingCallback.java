/*
 * Adapts one value before handing it to next and always returns Unit. Kind 0 forwards a non-empty
 * String and only logs a warning for null or empty; any other kind unboxes the result via
 * BoxedResults.unbox, wraps it in a FileWriter and forwards that.
 */
package app.media2;

import io.ixmelio.platform.FileWriter;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ForwardingCallback implements Function1 {
    public final int kind;
    public final Function1 next;

    public ForwardingCallback(int kind, Function1 next) {
        this.kind = kind;
        this.next = next;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (kind) {
            case 0: {
                String str = (String) obj;
                if (str != null && str.length() != 0) {
                    this.next.invoke(str);
                } else {
                    WakeNotifications.logWarn("ixmelio", "fcm: the registration mint produced no address");
                }
                break;
            }
            default: {
                Object settled = BoxedResults.unbox(obj);
                FileWriter wrapped = new FileWriter(settled);
                this.next.invoke(wrapped);
                break;
            }
        }
        return Unit.INSTANCE;
    }
}
