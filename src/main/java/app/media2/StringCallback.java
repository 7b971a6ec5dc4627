/*
 * Function1 holding a token string and applying it to whatever it is invoked with. Mode 0 answers
 * a MethodChannel result with it, mode 1 puts it into an intent as the "token" extra, and mode 2
 * writes it into an edit object.
 */
package app.media2;

import android.content.Intent;

import io.ixmelio.MainActivity;

import L3.StoreKeys;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.text.Regex;
import io.flutter.plugin.common.MethodChannel;

public final class StringCallback implements Function1 {
    public final int mode;
    public final String token;

    /**
     * Builds mode 2, the store-writing form.
     */
    public StringCallback(StoreKeys keys, String token) {
        this.mode = 2;
        this.token = token;
    }

    public StringCallback(String token, int mode) {
        this.mode = mode;
        this.token = token;
    }

    @Override
    public final Object invoke(Object object) {
        int i = this.mode;
        Unit unit = Unit.INSTANCE;
        String str = this.token;
        switch (i) {
            case 0:
                MethodChannel.Result reply = (MethodChannel.Result) object;
                Regex callChannels = MainActivity.MIME_TOKEN_PATTERN;
                Intrinsics.checkNotNullParameter(reply, "it");
                reply.success(str);
                return unit;
            case 1:
                Intent intent = (Intent) object;
                Intrinsics.checkNotNullParameter(intent, "it");
                intent.putExtra("token", str);
                return unit;
            default:
                M0.b_2 edit = (M0.b_2) object;
                // The token is written under StoreKeys.TOKEN_KEY and then passed to
                // StoreKeys.recordToken. Unlike the other modes, this branch returns null instead
                // of Unit.
                edit.e(StoreKeys.TOKEN_KEY, str);
                StoreKeys.recordToken(edit, str);
                return null;
        }
    }
}
