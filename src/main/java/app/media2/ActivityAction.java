/*
 * Wraps main-activity effects as a one-argument Kotlin function whose job is fixed by the kind
 * given at construction. invoke casts its argument to the type that kind needs and returns Unit on
 * every path that doesn't throw.
 */
package app.media2;

import static android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;

import android.content.Intent;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import io.ixmelio.MainActivity;

import java.util.Map;

// Main-activity callbacks picked by kind: start an intent, hand the pending answer on,
// keep the screen on or off, or store a feature flag.
public final class ActivityAction implements Function1 {

    public final MainActivity activity;

    public final int kind;

    public ActivityAction(MainActivity activity, int p) {
        this.kind = p;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object object) {
        // Kinds 0, 3 and 5 do the same thing: they start the given intent. Any kind outside 0 to 6
        // stores the device_link flag.
        switch (kind) {
            case 0:
                Intent intent = (Intent) object;
                activity.startActivity(intent);
                return Unit.INSTANCE;
            case 1:
                // The pending handler and the capture are cleared before the answer is sent, so
                // this path answers a handler at most once and leaves nothing pending. With no
                // handler, the answer is dropped.
                Map answer = (Map) object;
                ResultHandler pending = activity.pendingCancelResult;
                activity.pendingCancelResult = null;
                activity.pendingCapture = null;
                if (pending != null) {
                    pending.success(answer);
                }
                return Unit.INSTANCE;
            case 2:
                // Here and in the flag cases the argument must be a non-null Boolean, since a null
                // unboxes into a NullPointerException.
                if (((Boolean) object).booleanValue()) {
                    activity.getWindow().addFlags(FLAG_KEEP_SCREEN_ON);
                }
                else {
                    activity.getWindow().clearFlags(FLAG_KEEP_SCREEN_ON);
                }
                return Unit.INSTANCE;
            case 3:
                Intent intent2 = (Intent) object;
                activity.startActivity(intent2);
                return Unit.INSTANCE;
            case 4:
                activity.lazyValue.putFlag("voice_take", ((Boolean) object).booleanValue());
                return Unit.INSTANCE;
            case 5:
                final Intent qrScanner = (Intent) object;
                activity.startActivity(qrScanner);
                return Unit.INSTANCE;
            case 6:
                activity.lazyValue.putFlag("read_aloud", ((Boolean) object).booleanValue());
                return Unit.INSTANCE;
            default:
                activity.lazyValue.putFlag("device_link", ((Boolean) object).booleanValue());
                return Unit.INSTANCE;
        }
    }
}
