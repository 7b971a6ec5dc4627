// Stand-in for appcompat's DropDownListView (compile-only).
package io.ixmelio.platform;

public class DropdownListView extends PopupListView {
    public DropdownListView(android.content.Context context) {
        super(context);
    }
}
