/*
 * Specializes i.o_2 for the menus of an OverflowMenuPresenter: the first constructor (kind 0)
 * wraps a submenu, and the second (kind 1) wraps the presenter's main menu. Both constructors
 * store the presenter's popupCallback in h and also pass it to i_3 when i_3 is set. On c(), the
 * popup clears the presenter's matching reference, submenuPopup or overflowPopup, before deferring
 * to super.c().
 */
package io.ixmelio.platform;

import android.content.Context;
import android.view.View;

import androidx.appcompat.view.menu.MenuPresenter;

public final class OverflowMenuPopup
extends i.o_2 {
    public final int kind;
    public final OverflowMenuPresenter owner;

    @Override
    public final void c() {
        int kind = this.kind;
        OverflowMenuPresenter presenter = this.owner;
        if (kind != 0) {
            i.j_2 menu = presenter.menu;
            // Only kind 1 calls c(true) on the presenter's menu, when one is set, before it clears
            // overflowPopup.
            if (menu != null) {
                menu.c(true);
            }
            presenter.overflowPopup = null;
            super.c();
        } else {
            presenter.submenuPopup = null;
            super.c();
        }
    }

    public OverflowMenuPopup(OverflowMenuPresenter presenter, Context context, i.u_2 subMenu, View anchor) {
        super(context, subMenu, anchor, false, 2130903072, 0);
        this.kind = 0;
        this.owner = presenter;
        // flag 0x20 unset: anchor to the overflow button, or to the menu view without one
        if ((subMenu.w.x & 0x20) != 32) {
            View overflowButton = presenter.overflowButton;
            e = overflowButton == null ? presenter.menuView : overflowButton;
        }
        MenuPresenter.Callback callback = (MenuPresenter.Callback) (h = presenter.popupCallback);
        i.q_2 menuPopup = this.i_3;
        if (menuPopup != null) {
            menuPopup.c(callback);
        }
    }

    public OverflowMenuPopup(OverflowMenuPresenter presenter, Context context, i.j_2 menu, View anchor) {
        super(context, menu, anchor, true, 2130903072, 0);
        this.kind = 1;
        this.owner = presenter;
        // Only kind 1 sets f, to 8388613 (Gravity.END).
        f = 8388613;
        MenuPresenter.Callback callback = (MenuPresenter.Callback) (h = presenter.popupCallback);
        i.q_2 menuPopup = this.i_3;
        if (menuPopup != null) {
            menuPopup.c(callback);
        }
    }
}
