/*
 * Holds a width and height for a1.Z_2. b returns a new identity Matrix. f returns a W0.y_2 built
 * from the larger and smaller stored dimensions, ordered by the request's shape.
 */
package app.media2;

import android.graphics.Matrix;

public final class TransformSpec implements a1.Z_2 {
    public final int height;
    public final int width;

    public TransformSpec(int i, int i2) {
        this.width = i;
        this.height = i2;
    }

    @Override // a1.Z_2
    public final Matrix b() {
        return new Matrix();
    }

    @Override // a1.Z_2
    public final W0.y_2 f(int i, int i2) {
        int max = Math.max(this.width, this.height);
        int min = Math.min(this.width, this.height);
        // When i2 exceeds i the smaller value goes first, otherwise the larger does. With 1920 by
        // 1080 stored, f(720, 1280) gives (1080, 1920), while f(1280, 720) or a square request
        // gives (1920, 1080).
        return i2 > i ? new W0.y_2(min, max) : new W0.y_2(max, min);
    }
}
