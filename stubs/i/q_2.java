// Stand-in for appcompat's MenuPopup (compile-only).
package i;

import androidx.appcompat.view.menu.MenuPresenter;

public class q_2 {
    /** setCallback. */
    public void c(MenuPresenter.Callback callback) {
    }
}
