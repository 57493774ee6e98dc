package net.zenlevik.isecsp.browser.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.OverScroller;

/**
 * A FrameLayout that scrolls its single child along one axis (vertical unless setOrientation makes
 * it horizontal). A drag across the axis on a child found by findChildAt is a swipe, reported
 * through the onSwipe and onFlingRelease hooks; scrolling past either end is reported through
 * onOverscroll, with 0 when it ends.
 */
public class ScrollerView extends FrameLayout {
    protected boolean horizontal;
    protected boolean isSwipeDragging;
    protected OverScroller scroller;
    private boolean isScrollDragging;
    private VelocityTracker velocityTracker;
    private View swipeTarget;
    private float downX, downY, lastMain;
    private int touchSlop;

    public ScrollerView(Context context) {
        this(context, null);
    }

    public ScrollerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scroller = new OverScroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOrientation(int orientation) {
        horizontal = orientation == LinearLayout.HORIZONTAL;
        requestLayout();
    }

    public void smoothScrollTo(int x, int y) {
        scroller.startScroll(getScrollX(), getScrollY(), x - getScrollX(), y - getScrollY());
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidateOnAnimation();
        }
    }

    protected View findChildAt(int x, int y) {
        return null;
    }

    protected void onOverscroll(int delta) {
    }

    protected void onFlingRelease(View target, float velocity) {
    }

    protected void onSwipeMove(View target, float delta) {
    }

    protected void onSwipeRelease(View target) {
    }

    private float main(MotionEvent ev) {
        return horizontal ? ev.getX() : ev.getY();
    }

    private float cross(MotionEvent ev) {
        return horizontal ? ev.getY() - downY : ev.getX() - downX;
    }

    private int maxScroll() {
        View child = getChildAt(0);
        if (child == null) {
            return 0;
        }
        return Math.max(0, horizontal ? child.getWidth() - getWidth() : child.getHeight() - getHeight());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                lastMain = main(ev);
                isScrollDragging = false;
                isSwipeDragging = false;
                scroller.forceFinished(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float dMain = Math.abs(main(ev) - (horizontal ? downX : downY));
                float dCross = Math.abs(cross(ev));
                if (dMain > touchSlop && dMain >= dCross) {
                    isScrollDragging = true;
                } else if (dCross > touchSlop) {
                    swipeTarget = findChildAt((int) downX, (int) downY);
                    isSwipeDragging = swipeTarget != null;
                }
                break;
            default:
                break;
        }
        return isScrollDragging || isSwipeDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onInterceptTouchEvent(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!isScrollDragging && !isSwipeDragging) {
                    onInterceptTouchEvent(ev);
                } else if (isSwipeDragging) {
                    onSwipeMove(swipeTarget, cross(ev));
                } else {
                    int current = horizontal ? getScrollX() : getScrollY();
                    int target = current + (int) (lastMain - main(ev));
                    int clamped = Math.max(0, Math.min(maxScroll(), target));
                    scrollTo(horizontal ? clamped : 0, horizontal ? 0 : clamped);
                    onOverscroll(target - clamped);
                }
                lastMain = main(ev);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                float vx = velocityTracker.getXVelocity(), vy = velocityTracker.getYVelocity();
                if (isSwipeDragging) {
                    onFlingRelease(swipeTarget, horizontal ? vy : vx);
                    onSwipeRelease(swipeTarget);
                } else if (isScrollDragging) {
                    onOverscroll(0);
                    scroller.fling(getScrollX(), getScrollY(), horizontal ? (int) -vx : 0, horizontal ? 0 : (int) -vy,
                            0, horizontal ? maxScroll() : 0, 0, horizontal ? 0 : maxScroll());
                    postInvalidateOnAnimation();
                }
                isSwipeDragging = false;
                isScrollDragging = false;
                velocityTracker.recycle();
                velocityTracker = null;
                return true;
            default:
                return true;
        }
    }
}
