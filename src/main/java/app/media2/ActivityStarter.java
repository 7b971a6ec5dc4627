/*
 * Starts an activity for a result when called as a two-argument Kotlin function, taking the Intent
 * and a boxed Integer request code.
 */
package app.media2;

import android.app.Activity;
import android.content.Intent;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ActivityStarter implements Function2 {
    // Selects which of the merged behaviours this instance runs
    public final int variant;
    public final Activity activity;

    public ActivityStarter(Activity activity, int variant) {
        this.variant = variant;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object intentArg, Object requestCodeArg) {
        Intent intent = (Intent) intentArg;
        int requestCode = (Integer) requestCodeArg;
        // Both branches make the same call, so the variant value does not change the outcome; a
        // non-Integer second argument fails at the unboxing cast before either branch.
        switch (this.variant) {
            case 0:
                this.activity.startActivityForResult(intent, requestCode);
                break;
            default:
                this.activity.startActivityForResult(intent, requestCode);
                break;
        }
        return Unit.INSTANCE;
    }
}
