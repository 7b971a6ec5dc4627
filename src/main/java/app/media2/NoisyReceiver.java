/*
 * One BroadcastReceiver class whose mode picks both the behaviour and how owner is cast. Mode 0
 * stops read-aloud when audio becomes noisy. Mode 1 passes work built from the context to the
 * owner through an execute call, and mode 2 hands the owner a value computed from the broadcast.
 * Any other mode finishes a WebViewActivity on the "close action" broadcast.
 */
package app.media2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioDeviceInfo;
import android.speech.tts.TextToSpeech;

import io.flutter.plugins.urllauncher.WebViewActivity;
import kotlin.jvm.internal.Intrinsics;

public final class NoisyReceiver extends BroadcastReceiver {
    public final int mode;
    public final Object owner;

    public NoisyReceiver(int mode, Object owner) {
        super();
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (this.mode) {
            case 0:
                Intrinsics.checkNotNullParameter(context, "context");
                Intrinsics.checkNotNullParameter(intent, "intent");
                if (Intrinsics.areEqual(intent.getAction(), "android.media.AUDIO_BECOMING_NOISY")) {
                    ReadAloudController readAloudController = (ReadAloudController) this.owner;
                    // Acts only while a read-aloud job exists; otherwise the broadcast is ignored.
                    if (readAloudController.job != null) {
                        WakeNotifications.logInfo("ixmelio", "read aloud: headphones went");
                        TextToSpeech textToSpeech = readAloudController.speech;
                        if (textToSpeech != null) {
                            // Speech is stopped before the job is cancelled with the reason
                            // "headphones".
                            textToSpeech.stop();
                        }
                        readAloudController.cancelJob("headphones", true);
                    }
                    return;
                }
                return;
            case 1:
                ((W0.v_2) this.owner).a.execute(new K.Z_2(17, this, context));
                return;
            case 2:
                // Skips the sticky broadcast Android replays at registration, so only fresh
                // changes are passed on.
                if (isInitialStickyBroadcast()) {
                    return;
                }
                a1.Y_2 receiver = (a1.Y_2) this.owner;
                receiver.a(d1.b_2.c(context, intent, (T0.d_2) receiver.w, (AudioDeviceInfo) receiver.v));
                return;
            default:
                // Intents with any other action, or none, are ignored.
                if ("close action".equals(intent.getAction())) {
                    ((WebViewActivity) this.owner).finish();
                    return;
                }
                return;
        }
    }
}
