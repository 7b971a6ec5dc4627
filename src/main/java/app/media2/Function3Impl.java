/*
 * Puts two three-argument functions behind one Function3, chosen by kind. Kind 0 passes a string
 * and two byte arrays to ClosedReader.nativeRead. Any other kind scales a Bitmap to the given
 * width and height.
 */
package app.media2;

import android.graphics.Bitmap;

import io.ixmelio.ClosedReader;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function3;

public final class Function3Impl implements Function3 {
    public final int kind;

    public Function3Impl(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object first, Object second, Object third) {
        switch (this.kind) {
            case 0:
                return ClosedReader.nativeRead((String) first, (byte[]) second, (byte[]) third);
            default:
                Bitmap bitmap = (Bitmap) first;
                int width = (Integer) second;
                int height = (Integer) third;
                Intrinsics.checkNotNullParameter(bitmap, "b");
                // The final true asks for bilinear filtering, which gives smoother downscaled
                // images than nearest-neighbour sampling.
                return Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
    }
}
