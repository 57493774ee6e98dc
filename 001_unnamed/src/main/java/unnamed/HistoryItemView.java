/*
 * Horizontal scroll row showing a history entry's title, display URL and favicon. The interactive
 * flag, set through setInteractive, decides focus, whether touches are consumed and how the child
 * is measured. When it is false, the child is measured within the parent's width as in a plain
 * ViewGroup, and touch events fall through. title and url keep the full strings, while the views
 * show at most MAX_LENGTH characters.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import net.zenlevik.isecsp.browser.R;

/**
 * A history item view showing a title, an url and a favicon.
 */
public class HistoryItemView extends HorizontalScrollView {
    /**
     * Character cap on the displayed title and URL text; the stored fields are not cut.
     */
    public static final int MAX_LENGTH = 80;

    public TextView titleView;
    public TextView urlView;
    public ImageView faviconView;
    public boolean interactive = false;
    public String title;
    public String url;

    public HistoryItemView(Context context) {
        super(context);
        setClickable(false);
        // Starts non-interactive, so a new row neither takes focus nor consumes touches.
        setInteractive(false);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.history_item, this);
        titleView = findViewById(com.fvbox.lib.R.id.title);
        urlView = findViewById(R.id.url);
        faviconView = findViewById(R.id.favicon);
    }

    public void copyContentTo(HistoryItemView target) {
        // Copies only the displayed content; the target's title and url fields are left unchanged.
        target.titleView.setText(titleView.getText());
        target.urlView.setText(urlView.getText());
        target.faviconView.setImageDrawable(faviconView.getDrawable());
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
        setFocusable(interactive);
        setFocusableInTouchMode(this.interactive);
        // When non-interactive, ancestors are asked not to intercept touches; requestLayout makes
        // the new measuring mode take effect.
        requestDisallowInterceptTouchEvent(!interactive);
        requestLayout();
    }

    public void setFavicon(Bitmap icon) {
        if (icon != null) {
            faviconView.setImageBitmap(icon);
        } else {
            // A null bitmap falls back to the default browser icon.
            faviconView.setImageResource(R.drawable.app_web_browser_sm);
        }
    }

    @SuppressWarnings("deprecation")
    public void setFaviconBackground(Drawable background) {
        faviconView.setBackgroundDrawable(background);
    }

    public void setTitle(String t) {
        if (t == null) {
            // Do not overwrite the title that is currently displayed.
            return;
        }
        title = t;
        // Shorten the title if too long
        String titleToDisplay = t.length() > MAX_LENGTH
                ? t.substring(0, MAX_LENGTH) : t;
        titleView.setText(titleToDisplay);
    }

    public void setUrl(String u) {
        if (u == null) {
            // Do not overwrite the url that is currently displayed.
            return;
        }
        url = u;
        // The raw URL is stored first; only its display form, after toDisplayUrl, is truncated.
        u = UrlUtils.toDisplayUrl(u);
        String urlToDisplay = u.length() > MAX_LENGTH
                ? u.substring(0, MAX_LENGTH) : u;
        urlView.setText(urlToDisplay);
    }

    @Override
    public void measureChild(View child, int parentWidthMeasureSpec,
            int parentHeightMeasureSpec) {
        if (interactive) {
            super.measureChild(child, parentWidthMeasureSpec, parentHeightMeasureSpec);
            return;
        }
        // When not interactive, measure the child against the padding only.
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        // getChildMeasureSpec bounds the child by the parent's spec, whereas HorizontalScrollView
        // measures its child with unbounded width, so the content is fitted to the row instead of
        // scrolling.
        int childWidthMeasureSpec = getChildMeasureSpec(parentWidthMeasureSpec,
                getPaddingLeft() + getPaddingRight(), lp.width);
        int childHeightMeasureSpec = getChildMeasureSpec(parentHeightMeasureSpec,
                getPaddingTop() + getPaddingBottom(), lp.height);
        child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
    }

    @Override
    public void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed,
            int parentHeightMeasureSpec, int heightUsed) {
        if (interactive) {
            super.measureChildWithMargins(child, parentWidthMeasureSpec, widthUsed,
                    parentHeightMeasureSpec, heightUsed);
            return;
        }
        final MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
        // Same as measureChild, except that margins and the space already used are also
        // subtracted.
        final int childWidthMeasureSpec = getChildMeasureSpec(parentWidthMeasureSpec,
                getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin
                        + widthUsed, lp.width);
        final int childHeightMeasureSpec = getChildMeasureSpec(parentHeightMeasureSpec,
                getPaddingTop() + getPaddingBottom() + lp.topMargin + lp.bottomMargin
                        + heightUsed, lp.height);
        child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets touches go unconsumed and reach the parent while the row is
        // non-interactive.
        return interactive ? super.onTouchEvent(event) : false;
    }
}
