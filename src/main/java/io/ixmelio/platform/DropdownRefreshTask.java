/*
 * Runs one of two refresh actions on a DropdownPopup, picked by kind at construction. Kind 0 calls
 * setListSelectionHidden(true) on the popup's list and requests a new layout; every other kind
 * re-shows the popup when its list is attached and has more items than child views.
 */
package io.ixmelio.platform;

import android.view.View;

import java.lang.reflect.Field;

public final class DropdownRefreshTask
implements Runnable {
    public final int kind;
    public final DropdownPopup owner;

    public DropdownRefreshTask(DropdownPopup owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        DropdownPopup popup = this.owner;
        switch (kind) {
            case 0: {
                DropdownListView list = popup.dropDownList;
                if (list != null) {
                    list.setListSelectionHidden(true);
                    list.requestLayout();
                }
                return;
            }
            default: {
                View list = popup.dropDownList;
                if (list != null) {
                    Field field = C0.F_2.a;
                    if (list.isAttachedToWindow() && popup.dropDownList.getCount() > popup.dropDownList.getChildCount()
                            && popup.dropDownList.getChildCount() <= Integer.MAX_VALUE) {
                        // Mode 2 is PopupWindow.INPUT_METHOD_NOT_NEEDED and is set before show()
                        // so the re-shown popup uses it; a list of 20 items with 8 child views
                        // passes the check above.
                        popup.window.setInputMethodMode(2);
                        popup.show();
                    }
                }
                return;
            }
        }
    }
}
