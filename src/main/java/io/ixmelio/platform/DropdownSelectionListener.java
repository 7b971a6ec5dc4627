/*
 * Routes item-selection events by kind: kind 0 treats owner as a DropdownPopup and turns its list
 * selection back on when a real row is selected, while any other kind passes the position to a
 * SearchView owner. Losing the selection does nothing.
 */
package io.ixmelio.platform;

import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.widget.SearchView;

public final class DropdownSelectionListener
implements AdapterView.OnItemSelectedListener {
    public final int kind;
    public final Object owner;

    @Override
    public final void onItemSelected(AdapterView adapterView, View view, int position, long id) {
        switch (this.kind) {
            case 0:
                // -1 is AdapterView.INVALID_POSITION and leaves the list as it is.
                if (position != -1) {
                    PopupListView list = ((DropdownPopup) this.owner).dropDownList;
                    if (list != null) {
                        list.setListSelectionHidden(false);
                    }
                }
                return;
            default:
                ((SearchView) this.owner).m(position);
                return;
        }
    }

    /**
     * owner must match kind, because onItemSelected casts it; a mismatch throws ClassCastException
     * on the first selection.
     */
    public DropdownSelectionListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    private final void onSelectionHidden(AdapterView adapterView) {
    }

    private final void onSelectionRestored(AdapterView adapterView) {
    }

    @Override
    public final void onNothingSelected(AdapterView adapterView) {
        int kind = this.kind;
    }
}
