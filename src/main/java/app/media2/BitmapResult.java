/*
 * Wraps a Bitmap as one WakeNotifications result value.
 */
package app.media2;

import android.graphics.Bitmap;

public final class BitmapResult extends WakeNotifications {
    public final Bitmap bitmap;

    public BitmapResult(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
