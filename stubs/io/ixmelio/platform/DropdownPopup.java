// Stand-in for appcompat's ListPopupWindow (compile-only).
package io.ixmelio.platform;

public class DropdownPopup {
    public DropdownListView dropDownList;
    public android.widget.PopupWindow window;
    public android.os.Handler handler;
    public DropdownRefreshTask resizeTask;

    /**
     * Shows nothing, unlike ListPopupWindow.
     */
    public void show() {
    }
}
