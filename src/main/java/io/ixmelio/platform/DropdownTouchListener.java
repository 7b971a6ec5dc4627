/*
 * Starts the popup's resizeTask 250 ms after a finger goes down inside the showing popup window,
 * and cancels it if the finger lifts first. It never consumes the event and always returns false.
 */
package io.ixmelio.platform;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

public final class DropdownTouchListener
implements View.OnTouchListener {
    public final DropdownPopup owner;

    public DropdownTouchListener(DropdownPopup owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        DropdownPopup popup = this.owner;
        DropdownRefreshTask resizeTask = popup.resizeTask;
        Handler handler = popup.handler;
        int action = motionEvent.getAction();
        int x = (int) motionEvent.getX();
        int y = (int) motionEvent.getY();
        if (action == 0) {
            PopupWindow window = popup.window;
            // The int-cast x and y must lie in [0, width) and [0, height), so x = 300 on a window
            // 300 pixels wide falls outside and nothing is posted.
            if (window != null && window.isShowing() && x >= 0 && x < popup.window.getWidth() && y >= 0 && y < popup.window.getHeight()) {
                handler.postDelayed(resizeTask, 250L);
                return false;
            }
        }
        if (action == 1) {
            handler.removeCallbacks(resizeTask);
        }
        return false;
    }
}
