/*
 * Title bar with a left and a right text item whose taps are forwarded to a TitleViewCallback. The
 * attribute-set constructor inflates the layout into this view and looks up both items. The
 * setters return this so calls can be chained, and they act on the looked-up items, so they need
 * that constructor to have run.
 */
package com.android.qmui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.qmui.R;
import com.android.qmui.interfaces.TitleViewCallback;

public class QMUITitleView extends LinearLayout {
    private View rootView;
    private TextView titleViewLeft;
    private TextView titleViewRight;
    private TitleViewCallback callback;

    private void initView() {
        titleViewLeft = rootView.findViewById(R.id.title_view_left);
        titleViewRight = rootView.findViewById(R.id.title_view_right);

        // The lambdas read the callback field at tap time, so setCallback must be called before
        // either item is tapped.
        titleViewLeft.setOnClickListener(view -> callback.onLeftClick());
        titleViewRight.setOnClickListener(view -> callback.onRightClick());
    }

    public QMUITitleView(Context context) {
        super(context);
    }

    public QMUITitleView setCallback(TitleViewCallback callback) {
        this.callback = callback;
        return this;
    }

    public QMUITitleView setLeftVisibility(int visibility) {
        titleViewLeft.setVisibility(visibility);
        return this;
    }

    public QMUITitleView setRightVisibility(int visibility) {
        titleViewRight.setVisibility(visibility);
        return this;
    }

    public QMUITitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rootView = LinearLayout.inflate(getContext(), R.layout.qmui_titleview_layout, this);
        initView();
    }

    public QMUITitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
