// Stand-in for appcompat's DropDownListView (compile-only).
package io.ixmelio.platform;

public class PopupListView extends android.widget.ListView {
    public PopupListView(android.content.Context context) {
        super(context);
    }

    /**
     * Stores nothing, unlike DropDownListView.
     */
    public void setListSelectionHidden(boolean hidden) {
    }
}
