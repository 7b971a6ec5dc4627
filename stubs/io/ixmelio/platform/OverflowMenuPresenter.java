// Stand-in for appcompat's ActionMenuPresenter (compile-only).
package io.ixmelio.platform;

public class OverflowMenuPresenter {
    public i.j_2 menu;
    public OverflowMenuPopup overflowPopup;
    public OverflowMenuPopup submenuPopup;
    public android.view.View overflowButton;
    public android.view.View menuView;
    public Object popupCallback;
}
