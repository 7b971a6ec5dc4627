package app.media2;

import android.content.Context;
import android.util.Log;

import io.ixmelio.ClosedRingActivity;

public final class ContextCallback implements R4.l_2 {
    public final int kind;
    public final long identifier;
    
    public ContextCallback(long id, int k) {
        kind = k;
        identifier = id;
    }
    
    @Override
    public Object b(Object it) {
        // kind selects the action; identifier is the value each action uses.
        switch (kind) {
            case 0: {
                int buttonId = ClosedRingActivity.answerButtonId;
                S4.g_2.e(((Context) it), "it");
                NotificationHelper.silenceClosedRing(((Context) it), identifier, 8);
                return E4.l_2.a;
            }
            case 1: {
                ((M0.b_2) it).e(L3.i_2.b, identifier);
                return null;
            }
            default: {
                Object obj = ((E4.g_2) it).n;
                // Logs only when the value is an E4.f; this case still returns normally.
                if (obj instanceof E4.f) {
                    Log.e("PigeonProxyApiRegistrar", "Failed to remove Dart strong reference with identifier: " + identifier);
                }
                return E4.l_2.a;
            }
        }
    }
}
