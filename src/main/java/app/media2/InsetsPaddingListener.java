/*
 * Pads a view so its content clears the system bars and display cutout, adding the same fixed
 * padding on every side.
 */
package app.media2;

import android.graphics.Insets;
import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

import io.ixmelio.ClosedRingActivity;
import kotlin.jvm.internal.Intrinsics;

public final class InsetsPaddingListener implements View.OnApplyWindowInsetsListener {
    public final int paddingPx;

    public InsetsPaddingListener(int paddingPx) {
        this.paddingPx = paddingPx;
    }

    @Override
    public final WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
        int buttonId = ClosedRingActivity.answerButtonId;
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(windowInsets, "insets");
        int[] edges;
        // API 30 and later read bar and cutout insets together; older versions fall back to the
        // system window insets.
        if (Build.VERSION.SDK_INT >= 30) {
            Insets bars = windowInsets.getInsets(WindowInsets.Type.systemBars() | WindowInsets.Type.displayCutout());
            edges = new int[]{bars.left, bars.top, bars.right, bars.bottom};
        } else {
            edges = new int[]{windowInsets.getSystemWindowInsetLeft(), windowInsets.getSystemWindowInsetTop(),
                    windowInsets.getSystemWindowInsetRight(), windowInsets.getSystemWindowInsetBottom()};
        }
        // Example: a top inset of 24 with paddingPx 16 gives top padding 40; the view's earlier
        // padding is replaced, not added to.
        view.setPadding(edges[0] + this.paddingPx, edges[1] + this.paddingPx, edges[2] + this.paddingPx, edges[3] + this.paddingPx);
        return windowInsets;
    }
}
