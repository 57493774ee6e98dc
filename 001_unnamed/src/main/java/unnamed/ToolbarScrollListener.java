/*
 * Shows the browser title bar on a steep downward drag over the web view, and schedules hiding it
 * while the page scrolls. After setWebView registers this object, onTouch and onScrollChanged
 * share the tracking flags and the last-scroll and fling timestamps. A gesture begins on a
 * single-finger down, becomes a drag once it passes the slop, and ends on up, cancel or extra
 * pointers.
 */
package unnamed;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebView;

import net.zenlevik.isecsp.browser.BrowserWebView;

public class ToolbarScrollListener implements View.OnTouchListener, BrowserWebView.OnScrollChangedListener {
    private BrowserUi ui;
    private BrowserWebView webView;
    private boolean tracking;
    private boolean dragging;
    private int touchSlop;
    private float startX;
    private float startY;
    private long lastScrollTime;
    private long flingStartTime;
    private boolean scrolledSinceTouch;
    private static float MAX_FLING_ANGLE = 0.9f;
    private static long TAP_HOLD_MS = 250L;
    private static long MIN_DELAY_MS = 150L;

    public ToolbarScrollListener(BrowserUi ui){
        this.ui = ui;
        // Twice the platform slop, so a drag must travel further before it counts.
        this.touchSlop = ViewConfiguration.get(ui.getContext()).getScaledTouchSlop() * 2;
    }

    @Override
    public void onScrollChanged(int scrollX, int scrollY, int oldscrollX, int oldscrollY){
        this.lastScrollTime = SystemClock.uptimeMillis();
        this.scrolledSinceTouch = true;

        if (scrollY == 0){
            ui.onScrollToTop();
        } else if (ui.isTitleBarShowing()) {
            // The hide delay is 1500 ms minus the time since the title bar was flung open, floored
            // at MIN_DELAY_MS: with 400 ms elapsed it waits 1100 ms, and with 1450 ms elapsed the
            // 50 ms result is raised to 150.
            long remaining = Math.max(1500L - (lastScrollTime - flingStartTime), MIN_DELAY_MS);
            ui.scheduleHideTitleBar(remaining);
        }
    }

    public void setWebView(BrowserWebView v) {
        if (this.webView == v) {
            return;
        }
        // Detach from the previous view first so it stops calling back into this listener.
        if (this.webView != null) {
            this.webView.setOnTouchListener(null);
            this.webView.setOnScrollChangedListener(null);
        }
        this.webView = v;
        if (v != null) {
            this.webView.setOnTouchListener(this);
            this.webView.setOnScrollChangedListener(this);
        }
    }

    public void cancelGesture() {
        if (this.tracking) {
            this.tracking = false;
            this.scrolledSinceTouch = false;
            if (this.ui.isTitleBarShowing()) {
                this.ui.onTitleBarGestureEnd();
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getPointerCount() > 1) {
            // Multitouch event
            cancelGesture();
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                cancelGesture();
                break;
            case MotionEvent.ACTION_DOWN:
                if (tracking || event.getPointerCount() != 1) {
                    break;
                }
                // A down less than TAP_HOLD_MS after the last scroll does not start tracking.
                if (SystemClock.uptimeMillis() - lastScrollTime >= TAP_HOLD_MS) {
                    startY = event.getY();
                    startX = event.getX();
                    tracking = true;
                    dragging = false;
                }

                break;
            case MotionEvent.ACTION_MOVE:
                if (!tracking || dragging) {
                    break;
                }

                WebView webView = (WebView) v;
                float updownMovement = event.getY() - startY;
                float updownMovementAbsolute = Math.abs(updownMovement);
                float leftrightMovementAbsolute = Math.abs(event.getX() - startX);

                // Check if scroll exceeds threshold for dragging
                if (updownMovementAbsolute <= touchSlop) {
                    break;
                }

                dragging = true;
                // Angle of the move from horizontal, in radians; above MAX_FLING_ANGLE (about 52
                // degrees) the move is more vertical than diagonal.
                float angle = (float) Math.atan2((double) updownMovementAbsolute, (double) leftrightMovementAbsolute);

                // Only a downward move past the slop that is steep enough, with the bar hidden,
                // shows the bar; dragging then stays true until the next down, so each gesture
                // decides once.
                if (updownMovement > touchSlop && angle > MAX_FLING_ANGLE && !ui.isTitleBarShowing()) {
                    flingStartTime = SystemClock.uptimeMillis();
                    ui.showTitleBar();
                }
                break;
        }
        // Returning false leaves the event to the web view's own scrolling.
        return false;
    }
}
