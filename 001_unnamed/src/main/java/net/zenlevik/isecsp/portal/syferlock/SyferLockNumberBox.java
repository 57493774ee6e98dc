/*
 * A RelativeLayout wrapping one TextView inflated from a layout, with methods that pass text,
 * colour, size and typeface through to it. Every constructor runs init, so textView is bound
 * before any of these methods can be called.
 */
package net.zenlevik.isecsp.portal.syferlock;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.zenlevik.isecsp.browser.R;

public class SyferLockNumberBox extends RelativeLayout {

    public TextView textView;

    public SyferLockNumberBox(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.syferlock_numberbox, this);
        // Stays null if the inflated layout has no numbertext view, and every method below would
        // then throw.
        this.textView = (TextView) findViewById(R.id.numbertext);
    }

    public CharSequence getText() {
        return this.textView.getText();
    }

    public void setText(CharSequence charSequence) {
        this.textView.setText(charSequence);
    }

    public void setTextColor(int color) {
        this.textView.setTextColor(color);
    }

    /**
     * Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so a size of 20 means 20 dp.
     */
    public void setTextSize(int size) {
        this.textView.setTextSize(1, (float) size);
    }

    public void setTextStyle(Typeface typeface) {
        this.textView.setTypeface(typeface);
    }

    public SyferLockNumberBox(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);
    }

    public SyferLockNumberBox(Context context) {
        super(context);
        init(context);
    }
}
