/*
 * Reacts to the dropdown list's scroll state: when touch scrolling begins (state 1,
 * SCROLL_STATE_TOUCH_SCROLL), it runs the popup's resizeTask at once, unless the window's input
 * method mode is already 2 or the window has no content view.
 */
package io.ixmelio.platform;

import android.widget.AbsListView;

public final class DropdownScrollListener
implements AbsListView.OnScrollListener {
    public final DropdownPopup owner;

    @Override
    public final void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    public DropdownScrollListener(DropdownPopup owner) {
        this.owner = owner;
    }

    @Override
    public final void onScrollStateChanged(AbsListView absListView, int scrollState) {
        DropdownPopup popup = this.owner;
        DropdownRefreshTask resizeTask = popup.resizeTask;
        if (scrollState == 1) {
            if (popup.window.getInputMethodMode() == 2) {
                return;
            }
            if (popup.window.getContentView() != null) {
                // Any delayed run posted by the touch listener is cancelled first, so the task
                // runs here only once.
                popup.handler.removeCallbacks(resizeTask);
                resizeTask.run();
            }
        }
    }
}
