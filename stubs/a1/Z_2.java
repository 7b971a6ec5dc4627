// Stand-in for Media3's MatrixTransformation (compile-only).
package a1;

import android.graphics.Matrix;

public interface Z_2 extends P_2 {
    Matrix b();

    W0.y_2 f(int width, int height);
}
