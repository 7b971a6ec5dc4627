/*
 * Kotlin one-argument callback that carries a numeric identifier. By kind, it silences the
 * closed-ring notification for a Context, passes the identifier to the argument's e method, or
 * checks an unboxed result and logs when it failed.
 */
package app.media2;

import android.content.Context;
import android.util.Log;

import io.ixmelio.ClosedRingActivity;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.Result;

public final class ContextCallback implements Function1 {
    public final int kind;
    public final long identifier;
    
    public ContextCallback(long id, int k) {
        kind = k;
        identifier = id;
    }
    
    @Override
    public Object invoke(Object it) {
        switch (kind) {
            case 0: {
                int buttonId = ClosedRingActivity.answerButtonId;
                // Kind 0 expects a non-null Context; the check throws before silencing if the
                // argument is null.
                Intrinsics.checkNotNullParameter(((Context) it), "it");
                NotificationHelper.silenceClosedRing(((Context) it), true, identifier);
                return Unit.INSTANCE;
            }
            case 1: {
                ((M0.b_2) it).e(L3.i_2.b, identifier);
                // Unlike the other kinds, kind 1 returns null rather than Unit.
                return null;
            }
            default: {
                Object obj = BoxedResults.unbox(it);
                // Logs only when the value is a Result.Failure; this case still returns normally.
                if (obj instanceof Result.Failure) {
                    Log.e("PigeonProxyApiRegistrar", "Failed to remove Dart strong reference with identifier: " + identifier);
                }
                return Unit.INSTANCE;
            }
        }
    }
}
