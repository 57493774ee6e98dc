package com.tuyafeng.support.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A bar with a title on the left and actions (icons or text) on the right.
 */
public class TitleBar extends LinearLayout {

    /** An action: its view id, an icon (resource or drawable) or else a text. */
    public static class Action {
        final int id;
        final int icon;
        final Drawable drawable;
        final String text;

        public Action(int id, int icon, Drawable drawable, String text) {
            this.id = id;
            this.icon = icon;
            this.drawable = drawable;
            this.text = text;
        }

        public static Action withIcon(Context context, int icon, int textId) {
            return new Action(View.generateViewId(), icon, null, context.getString(textId));
        }
    }

    private final TextView titleView;
    private final int size;

    public TitleBar(Context context) {
        super(context);
        size = Math.round(48 * getResources().getDisplayMetrics().density);
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(size / 3, 0, 0, 0);
        titleView = new TextView(context);
        titleView.setTextSize(18.0f);
        titleView.setSingleLine(true);
        addView(titleView, new LayoutParams(0, size, 1.0f));
        titleView.setGravity(Gravity.CENTER_VERTICAL);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public CharSequence getTitle() {
        return titleView.getText();
    }

    public View addAction(Action action, OnClickListener listener) {
        View view;
        if (action.icon != 0 || action.drawable != null) {
            ImageView image = new ImageView(getContext());
            if (action.drawable != null) {
                image.setImageDrawable(action.drawable);
            } else {
                image.setImageResource(action.icon);
            }
            image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            image.setPadding(size / 4, size / 4, size / 4, size / 4);
            image.setContentDescription(action.text);
            view = image;
        } else {
            TextView text = new TextView(getContext());
            text.setText(action.text);
            text.setGravity(Gravity.CENTER);
            text.setPadding(size / 4, 0, size / 4, 0);
            view = text;
        }
        view.setId(action.id);
        view.setOnClickListener(listener);
        addView(view, new LayoutParams(action.icon != 0 || action.drawable != null ? size : -2, size));
        return view;
    }
}
