/*
 * When called as a one-argument function, puts a token and an identifier into the given Intent as
 * extras; the variant chooses the identifier's key.
 */
package app.media2;

import android.content.Intent;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class IntentExtrasFiller implements Function1 {
    // Selects which of the merged behaviours this instance runs
    public final int variant;
    public final String token;
    public final String id;

    public IntentExtrasFiller(int variant, String token, String id) {
        this.variant = variant;
        this.token = token;
        this.id = id;
    }

    @Override
    public final Object invoke(Object arg) {
        Intent intent = (Intent) arg;
        switch (this.variant) {
            // Variant 0 stores the id under the vapid key, and only when it is non-null.
            case 0: {
                intent.putExtra("token", this.token);
                String str = this.id;
                if (str != null) {
                    intent.putExtra("vapid", str);
                }
                return Unit.INSTANCE;
            }
            // Any other variant stores the id under the id key every time, even when it is null.
            default: {
                intent.putExtra("token", this.token);
                intent.putExtra("id", this.id);
                return Unit.INSTANCE;
            }
        }
    }
}
