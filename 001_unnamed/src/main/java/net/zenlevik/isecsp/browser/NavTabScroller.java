/*
 * Lays out one view per adapter item in a scrolling row or column and lets the user swipe a tab
 * off across the scroll axis. Swipe and fling callbacks inherited from ScrollerView move the
 * dragged tab. Past a threshold, animateFling flies the tab out, then animates the scroll position
 * and the "gap" value that slides neighbouring tabs into the freed slot. While activeIndex is set,
 * draw re-applies that gap to the tabs every frame. When the sequence ends, the remove listener
 * gets the index and the tabs are rebuilt from the adapter. Overscrolling tilts the two end tabs,
 * and adapter changes rebuild the tabs at the current scroll offset.
 */
package net.zenlevik.isecsp.browser;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Property;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import net.zenlevik.isecsp.browser.view.ScrollerView;

public class NavTabScroller extends ScrollerView {
    /**
     * Linear container holding the tab views; it reads the owning scroller's gap and orientation
     * while measuring.
     */
    public static class TabContainer extends LinearLayout {
        public NavTabScroller scroller;

        public TabContainer(Context context, NavTabScroller scroller) {
            super(context);
            this.scroller = scroller;
        }

        // Adds room for one extra tab while a gap is open
        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            View tab;
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // The first child's measured size stands for one tab; a gap of 0 leaves the normal
            // measurement untouched.
            if (this.scroller.getGap() != 0 && (tab = getChildAt(0)) != null) {
                if (this.scroller.isHorizontal()) {
                    setMeasuredDimension(tab.getMeasuredWidth() + getMeasuredWidth(), getMeasuredHeight());
                } else {
                    setMeasuredDimension(getMeasuredWidth(), tab.getMeasuredHeight() + getMeasuredHeight());
                }
            }
        }
    }

    public interface RemoveListener {
        void onTabSwiped(int position);
    }

    public interface LayoutListener {
        void onLayoutChanged(int l, int t, int r, int b);
    }

    public static final int NONE = -1;
    /**
     * Overscroll strength per tab: index 0 is the outermost tab and index 1 its neighbour; each
     * value is scaled by 2 for rotation in degrees and by 20 for translation in pixels.
     */
    public static final float[] tiltFactors = {2.5f, 0.9f};
    private static final float baseFlingVelocity = 1500.0f;
    public DecelerateInterpolator interpolator;
    /**
     * Index of the tab being swiped away, or -1 when no removal runs; gap offsets and per-frame
     * updateTilt apply only while it is set.
     */
    private int activeIndex;
    private BaseAdapter adapter;
    /**
     * Signed pixel shift: a negative value moves tabs after activeIndex, a positive one moves tabs
     * before it; animated through the "gap" property.
     */
    private int gap;
    private LayoutListener layoutListener;
    /**
     * Set in init to 1500 times the screen density, e.g. 3000 at density 2.0; animateFling treats
     * it as pixels per second when it computes durations.
     */
    private float flingVelocity;
    private ObjectAnimator pendingAnimator;
    private int pendingPosition;
    private RemoveListener removeListener;
    /**
     * Non-null while a removal sequence runs; swipe, fling and release handling do nothing until
     * its end listener clears it.
     */
    private AnimatorSet scrollAnimator;
    /**
     * Set by rebuildTabs so that onLayout scrolls to pendingPosition once child positions are
     * known.
     */
    private boolean scrollPending;
    private TabContainer tabContainer;
    /**
     * Running total of overscroll distance; its sign selects which end's tabs are tilted.
     */
    public int overscroll;

    public NavTabScroller(Context context) {
        super(context);
        init(context);
    }

    public NavTabScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NavTabScroller(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
        init(context);
    }

    private float alphaFor(View v, float dist) {
        // Fades linearly with distance across the scroll axis: a 1200 px tall tab moved 300 px
        // gets alpha 1 - 300/1200 = 0.75, and alpha reaches 0 at one full size.
        return 1.0f - Math.abs(dist) / (isHorizontal() ? v.getHeight() : v.getWidth());
    }

    /**
     * Flies a swiped tab off across the scroll axis, then closes the hole it leaves; does nothing
     * while another removal is running.
     */
    private void animateFling(final View v, float velocity, float start) {
        if (v != null && this.scrollAnimator == null) {
            int index = this.tabContainer.indexOfChild(v);
            int endValue;
            if (velocity < 0.0f) {
                endValue = -(isHorizontal() ? getHeight() : getWidth());
            } else if (isHorizontal()) {
                endValue = getHeight();
            } else {
                endValue = getWidth();
            }
            // Duration in ms is distance to the edge divided by speed: with a 1000 px tall view,
            // the tab's top at 200 and velocity 1600, it is abs(1000 - 200) × 1000 / 1600 = 500; a
            // negative velocity targets -1000 and gives 750.
            long duration = (long) (Math.abs(endValue - (isHorizontal() ? v.getTop() : v.getLeft())) * 1000 / Math.abs(velocity));
            int viewSize = isHorizontal() ? v.getWidth() : v.getHeight();
            int viewCenter = getViewCenter(v);
            int centerScreen = getScreenCenter();
            int nextPosition = -1;
            int halfSize = viewSize / 2;
            int direction;
            int gapDirection;
            // Three cases, set by where the tab sits against the screen centre. Before it: scroll,
            // with a positive gap that moves earlier tabs forward, and nextPosition reselects this
            // index. After it, or centred: a negative gap moves later tabs back. The last tab gets
            // no gap, and a centred last tab scrolls one extra tab back so its predecessor comes
            // to the centre.
            if (viewCenter < centerScreen - halfSize) {
                direction = -(centerScreen - viewCenter - viewSize);
                gapDirection = index <= 0 ? 0 : viewSize;
                nextPosition = index;
            } else if (viewCenter > halfSize + centerScreen) {
                direction = -(centerScreen + viewSize - viewCenter);
                if (index >= this.adapter.getCount() - 1) {
                    gapDirection = 0;
                } else {
                    gapDirection = -viewSize;
                }
            } else {
                direction = -(centerScreen - viewCenter);
                if (index >= this.adapter.getCount() - 1) {
                    direction -= viewSize;
                    gapDirection = 0;
                } else {
                    gapDirection = -viewSize;
                }
            }
            this.activeIndex = index;
            // The tab moves across the scroll direction: vertically in a horizontal scroller,
            // horizontally in a vertical one.
            Property<View, Float> prop = isHorizontal() ? View.TRANSLATION_Y : View.TRANSLATION_X;
            ObjectAnimator translate = ObjectAnimator.ofFloat(v, prop, start, (float) endValue);
            ObjectAnimator alpha = ObjectAnimator.ofFloat(v, View.ALPHA, alphaFor(v, start), alphaFor(v, (float) endValue));
            AnimatorSet fadeAndTranslate = new AnimatorSet();
            fadeAndTranslate.playTogether(translate, alpha);
            fadeAndTranslate.setDuration(duration);
            this.scrollAnimator = new AnimatorSet();
            ObjectAnimator offsetAnimator = null;
            ObjectAnimator scroll = null;
            // Whichever of the scroll and gap animations is needed runs for 200 ms and is chained
            // after the fly-out.
            if (direction != 0) {
                if (isHorizontal()) {
                    scroll = ObjectAnimator.ofInt(this, "scrollX", getScrollX(), getScrollX() + direction);
                } else {
                    scroll = ObjectAnimator.ofInt(this, "scrollY", getScrollY(), getScrollY() + direction);
                }
            }
            if (gapDirection != 0) {
                // Animating "gap" calls setGap on each frame, which invalidates, so draw
                // re-applies the offset through updateTilt.
                offsetAnimator = ObjectAnimator.ofInt(this, "gap", 0, gapDirection);
            }
            if (scroll != null) {
                if (offsetAnimator != null) {
                    AnimatorSet translateAndScroll = new AnimatorSet();
                    translateAndScroll.playTogether(scroll, offsetAnimator);
                    translateAndScroll.setDuration(200L);
                    this.scrollAnimator.playSequentially(fadeAndTranslate, translateAndScroll);
                } else {
                    scroll.setDuration(200L);
                    this.scrollAnimator.playSequentially(fadeAndTranslate, scroll);
                }
            } else if (offsetAnimator != null) {
                offsetAnimator.setDuration(200L);
                this.scrollAnimator.playSequentially(fadeAndTranslate, offsetAnimator);
            }
            final int finallyReselect = index;
            final int nextPos = nextPosition;
            this.scrollAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // This cleanup runs only when a remove listener is set. The owner first gets
                    // the swiped index, then state is reset and the tabs are rebuilt. The rebuild
                    // scrolls to nextPos in the before-centre case and keeps the current scroll
                    // otherwise, where nextPos is -1.
                    if (removeListener != null) {
                        removeListener.onTabSwiped(finallyReselect);
                        scrollAnimator = null;
                        activeIndex = -1;
                        gap = 0;
                        rebuildTabs(nextPos);
                    }
                }
            });
            this.scrollAnimator.start();
        }
    }

    private void applyDistance(View v, float dist) {
        v.setAlpha(alphaFor(v, dist));
        if (isHorizontal()) {
            v.setTranslationY(dist);
        } else {
            v.setTranslationX(dist);
        }
    }

    private void applyOffset(View v, int index) {
        // Shifts only the tabs on the side the gap points to: with activeIndex 3 and gap -400,
        // tabs 4 and up move back 400 px along the scroll axis, while tabs 0 to 3 are left as they
        // are.
        if ((this.gap < 0 && index > this.activeIndex) || (this.gap > 0 && index < this.activeIndex)) {
            if (isHorizontal()) {
                v.setTranslationX((float) this.gap);
            } else {
                v.setTranslationY((float) this.gap);
            }
        }
    }

    private int getScreenCenter() {
        // Centre of the visible area in content coordinates, the same space getViewCenter uses for
        // tabs.
        return (isHorizontal() ? getScrollX() + (getWidth() / 2) : getScrollY() + (getHeight() / 2));
    }

    private int getViewCenter(View v) {
        return (isHorizontal() ? v.getLeft() + (v.getWidth() / 2) : v.getTop() + (v.getHeight() / 2));
    }

    private void init(Context c) {
        this.interpolator = new DecelerateInterpolator(1.5f);
        this.activeIndex = -1;
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
        this.tabContainer = new TabContainer(c, this);
        this.tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(this.tabContainer);
        // Wraps content along the row and fills the scroller across it; setOrientation swaps
        // these.
        this.tabContainer.setLayoutParams(new FrameLayout.LayoutParams(-2, -1));
        setGap(getGap());
        this.flingVelocity = 1500.0f * getContext().getResources().getDisplayMetrics().density;
    }

    private float interpolate(DecelerateInterpolator inter, float input, float start, float change, float range) {
        // Maps input/range through the decelerate curve and scales by change: at input equal to
        // range the curve gives 1, so the result is start + change.
        return (inter.getInterpolation(input / range) * change) + start;
    }

    private void startFling(View v, float velocity) {
        // Starts the fly-out from the tab's current cross-axis translation, so it continues from
        // where the drag left it.
        animateFling(v, velocity, isHorizontal() ? v.getTranslationY() : v.getTranslationX());
    }

    private void updatePadding() {
        if (this.adapter.getCount() > 0) {
            View tab = this.tabContainer.getChildAt(0);
            if (isHorizontal()) {
                // Pads both ends by half the spare space so the first and last tabs can reach the
                // centre: a 1080 px scroller with 600 px tabs gives (480 / 2) + 2 = 242 px; the
                // first tab's size is used for every tab.
                int padding = ((getMeasuredWidth() - tab.getMeasuredWidth()) / 2) + 2;
                this.tabContainer.setPadding(padding, 0, padding, 0);
                return;
            }
            int padding = ((getMeasuredHeight() - tab.getMeasuredHeight()) / 2) + 2;
            this.tabContainer.setPadding(0, padding, 0, padding);
        }
    }

    @Override
    public View findChildAt(int x, int y) {
        // Converts touch coordinates to content coordinates and searches from the last child down,
        // so the top-most visible tab under the point wins; null if none.
        int x2 = getScrollX() + x;
        int y2 = getScrollY() + y;
        for (int i = this.tabContainer.getChildCount() - 1; i >= 0; i--) {
            View tab = this.tabContainer.getChildAt(i);
            if (tab.getVisibility() == 0 && x2 >= tab.getLeft() && x2 < tab.getRight() && y2 >= tab.getTop() && y2 < tab.getBottom()) {
                return tab;
            }
        }
        return null;
    }

    public void flingOut(View v) {
        if (v != null) {
            // A negative velocity sends the tab off toward the top edge in a horizontal scroller,
            // or the left edge in a vertical one.
            startFling(v, -this.flingVelocity);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Gap offsets are re-applied only while a removal is in progress.
        if (this.activeIndex > -1) {
            updateTilt();
        }
        super.draw(canvas);
    }

    public NavTabView getTabAt(int index) {
        return (NavTabView) this.tabContainer.getChildAt(index);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The requested tab can be centred only after layout gives it a position; any running
        // scroll is stopped first so that it cannot override the jump.
        if (this.scrollPending) {
            this.scroller.forceFinished(true);
            scrollToTab(this.pendingPosition, false);
            this.scrollPending = false;
        }
        // The layout listener fires once and is then cleared.
        if (this.layoutListener != null) {
            this.layoutListener.onLayoutChanged(l, t, r, b);
            this.layoutListener = null;
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        updatePadding();
    }

    // Tilts and shifts the two outermost tabs while overscrolling, springs them back when it ends
    @Override
    public void onOverscroll(int delta) {
        // A zero delta with stored overscroll marks the end of the gesture; any other delta adds
        // to the total, whose sign picks the first two children (negative) or the last two
        // (positive).
        if (delta != 0 || this.overscroll != 0) {
            if (delta == 0 && this.overscroll != 0) {
                for (int i = 0; i < 2; i++) {
                    View target = this.tabContainer.getChildAt(this.overscroll < 0 ? i : (this.tabContainer.getChildCount() - 1) - i);
                    if (target == null) {
                        break;
                    }
                    ObjectAnimator translateTab = ObjectAnimator.ofFloat(target, isHorizontal() ? "translationX" : "translationY", new float[]{isHorizontal() ? getTranslationX() : getTranslationY(), 0.0f});
                    ObjectAnimator rotateTab = ObjectAnimator.ofFloat(target, isHorizontal() ? "rotationY" : "rotationX", new float[]{isHorizontal() ? getRotationY() : getRotationX(), 0.0f});
                    AnimatorSet animate = new AnimatorSet();
                    animate.playTogether(new Animator[]{translateTab, rotateTab});
                    animate.setDuration(100);
                    animate.start();
                }
                this.overscroll = 0;
            } else {
                this.overscroll += delta;
            }
            float distance = (float) Math.abs(this.overscroll);
            int decelDirection = this.overscroll > 0 ? -1 : 1;
            int viewLength = isHorizontal() ? getWidth() : getHeight();
            for (int i2 = 0; i2 < 2; i2++) {
                View target2 = this.tabContainer.getChildAt(this.overscroll < 0 ? i2 : (this.tabContainer.getChildCount() - 1) - i2);
                if (target2 != null) {
                    float magnitude = tiltFactors[i2];
                    float value = (float) (-decelDirection);
                    float interpolate = interpolate(this.interpolator, distance, 0.0f, 2.0f * magnitude, (float) viewLength);
                    float rotationValue = value * interpolate;
                    // Worked case: overscroll of one full view length gives curve value 1, so the
                    // outermost tab rotates 5 degrees and shifts 50 px, and its neighbour 1.8
                    // degrees and 18 px; the shift runs opposite to the overscroll sign.
                    int scrollValue = (int) interpolate(this.interpolator, distance, 0.0f, magnitude * 20.0f, (float) viewLength) * decelDirection;
                    if (isHorizontal()) {
                        target2.setTranslationX(scrollValue);
                    } else {
                        target2.setTranslationY(scrollValue);
                    }
                    if (isHorizontal()) {
                        target2.setRotationY(-rotationValue);
                    } else {
                        target2.setRotationX(rotationValue);
                    }
                } else {
                    return;
                }
            }
        }
    }

    @Override
    public void onFlingRelease(View target, float velX) {
        if (target != null) {
            // Below half the fling speed, or during another removal, the tab snaps back: with
            // flingVelocity 3000, a release at 1500 or slower snaps back.
            if (this.scrollAnimator != null || Math.abs(velX) <= this.flingVelocity / 2.0f) {
                applyDistance(target, 0.0f);
            } else {
                startFling(target, velX);
            }
        }
    }

    @Override
    public void onSwipeMove(View target, float deltaX) {
        if (target != null && this.scrollAnimator == null) {
            applyDistance(target, deltaX);
        }
    }

    @Override
    public void onSwipeRelease(View target) {
        if (this.scrollAnimator != null) {
            return;
        }
        // A tab released more than half its cross-axis size away is flown out in the direction it
        // was dragged; a shorter drag returns it to rest.
        if (this.isSwipeDragging && target != null) {
            float start = isHorizontal() ? target.getTranslationY() : target.getTranslationX();
            if (Math.abs(start) > (isHorizontal() ? target.getHeight() : target.getWidth()) / 2) {
                animateFling(target, Math.signum(start) * this.flingVelocity, start);
            } else {
                applyDistance(target, 0.0f);
            }
        }
    }

    public void refresh() {
        rebuildTabs(-1);
    }

    public void removeAllTabs() {
        this.tabContainer.removeAllViews();
    }

    public void rebuildTabs(int scrollToIndex) {
        ObjectAnimator pending;
        // Recreates every tab view from the adapter with no view reuse, re-applying gap offsets if
        // a removal is active; the scroll offset is captured first so it can be restored.
        int oldScroll = getScrollValue();
        if (!(this.pendingAnimator == null || (pending = this.pendingAnimator) == null)) {
            pending.cancel();
        }
        this.tabContainer.removeAllViews();
        for (int i = 0; i < this.adapter.getCount(); i++) {
            View tab = this.adapter.getView(i, null, this.tabContainer);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
            params.gravity = isHorizontal() ? Gravity.CENTER_VERTICAL : Gravity.CENTER_HORIZONTAL;
            this.tabContainer.addView(tab, params);
            if (this.activeIndex > -1) {
                applyOffset(tab, i);
            }
        }
        if (scrollToIndex > -1) {
            this.scrollPending = true;
            // Clamped to the last item; with an empty adapter this becomes -1, which scrollToTab
            // ignores.
            this.pendingPosition = Math.min(this.adapter.getCount() - 1, scrollToIndex);
            requestLayout();
            return;
        }
        // With no target index, the earlier scroll offset is restored.
        setScrollValue(oldScroll);
    }

    public void scrollToTab(int index, boolean animated) {
        if (index >= 0) {
            View tab = this.tabContainer.getChildAt(index);
            if (tab != null) {
                int targetX = 0;
                int targetY;
                if (isHorizontal()) {
                    // Centres the tab: a tab spanning 1000 to 1600 px in a 1080 px view gives
                    // (1000 + 1600 - 1080) / 2 = 760.
                    targetX = (tab.getLeft() + tab.getRight() - getWidth()) / 2;
                    targetY = 0;
                } else {
                    targetY = (tab.getTop() + tab.getBottom() - getHeight()) / 2;
                }
                if (targetX != getScrollX() || targetY != getScrollY()) {
                    if (animated) {
                        smoothScrollTo(targetX, targetY);
                    } else {
                        scrollTo(targetX, targetY);
                    }
                }
            }
        }
    }

    public void setAdapter(BaseAdapter adapter) {
        attachAdapter(adapter, 0);
    }

    public void attachAdapter(BaseAdapter adapter, int scrollPosition) {
        this.adapter = adapter;
        // Data changes reported by the adapter rebuild the tabs at the current scroll offset
        // through refresh; invalidation does nothing beyond the default.
        this.adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                NavTabScroller.this.refresh();
            }

            @Override
            public void onInvalidated() {
                super.onInvalidated();
            }
        });
        rebuildTabs(scrollPosition);
    }

    public void setGap(int gap) {
        // Takes effect only while a removal is active; otherwise the gap keeps its last value.
        if (this.activeIndex != -1) {
            this.gap = gap;
            postInvalidate();
        }
    }

    public int getGap() {
        return this.gap;
    }

    public void setOnLayoutListener(LayoutListener ll) {
        this.layoutListener = ll;
    }

    public void setOnRemoveListener(RemoveListener rl) {
        this.removeListener = rl;
    }

    @Override
    public void setOrientation(int orientation) {
        this.tabContainer.setOrientation(orientation);
        // The container wraps its content along the scroll axis and fills the other, and is
        // updated before the superclass switches orientation.
        if (orientation == LinearLayout.HORIZONTAL) {
            this.tabContainer.setLayoutParams(new FrameLayout.LayoutParams(-2, -1));
        } else {
            this.tabContainer.setLayoutParams(new FrameLayout.LayoutParams(-1, -2));
        }
        super.setOrientation(orientation);
    }

    public void setScrollValue(int value) {
        // Applies the value to the scroll axis only and zeroes the other.
        scrollTo(isHorizontal() ? value : 0, isHorizontal() ? 0 : value);
    }

    public boolean isHorizontal() {
        return this.horizontal;
    }

    public int getScrollValue() {
        return isHorizontal() ? getScrollX() : getScrollY();
    }

    public ViewGroup getContentView() {
        return this.tabContainer;
    }

    public int getChildOffset(int position) {
        // Measured from the top edge, so it is meaningful for vertical scrolling; position must be
        // an existing child index.
        return this.tabContainer.getChildAt(position).getTop() - getScrollY();
    }

    public void stopScroll() {
        this.scroller.forceFinished(true);
    }

    public void updateTilt() {
        // Translates each tab by the current gap wherever applyOffset's side test selects it.
        for (int i = 0; i < this.tabContainer.getChildCount(); i++) {
            applyOffset(this.tabContainer.getChildAt(i), i);
        }
    }
}
