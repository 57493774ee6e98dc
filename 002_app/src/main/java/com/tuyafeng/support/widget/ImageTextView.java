package com.tuyafeng.support.widget;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

/**
 * A TextView whose compound drawables take one size and one tint.
 */
public class ImageTextView extends TextView {

    private int drawableWidth;
    private int drawableHeight;
    private Integer drawableTint;

    public ImageTextView(Context context) {
        super(context);
    }

    public void setDrawableSize(int width, int height) {
        drawableWidth = width;
        drawableHeight = height;
    }

    public void setDrawableTint(int color) {
        drawableTint = color;
    }

    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        for (Drawable d : new Drawable[] { left, top, right, bottom }) {
            if (d == null) {
                continue;
            }
            if (drawableWidth > 0 && drawableHeight > 0) {
                d.setBounds(0, 0, drawableWidth, drawableHeight);
            }
            if (drawableTint != null) {
                d.setColorFilter(drawableTint, PorterDuff.Mode.SRC_IN);
            }
        }
        super.setCompoundDrawables(left, top, right, bottom);
    }
}
