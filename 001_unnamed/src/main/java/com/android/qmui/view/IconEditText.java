/*
 * Wraps an EditText with an eye icon that switches the text between masked and plain display. The
 * attribute-set constructor reads an optional hint from styled attributes, inflates the layout
 * into this view, then wires up the field and the icon. getEdit and getEditText read from that
 * inflated field, so they rely on that constructor having run.
 */
package com.android.qmui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.qmui.R;

public class IconEditText extends LinearLayout {
    private View rootView;
    private EditText edit;
    private String hint;
    /**
     * Starts false and records which display the last tap produced, so the first tap always shows
     * the text.
     */
    private boolean isEyeOpen = false;

    private void initView() {
        edit = rootView.findViewById(R.id.edit);

        if(!TextUtils.isEmpty(hint)) {
            edit.setHint(hint);
        }

        ImageView imgEye = rootView.findViewById(R.id.img_eye);
        imgEye.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Traced: with isEyeOpen false, a tap sets the open-eye icon and plain text, then
                // flips the flag to true; the next tap restores the other icon and the masking.
                imgEye.setImageResource(isEyeOpen ? R.drawable.password_eye_press :
                        R.drawable.password_eye_open_press);
                edit.setTransformationMethod(isEyeOpen ? PasswordTransformationMethod.getInstance()
                        : HideReturnsTransformationMethod.getInstance());
                isEyeOpen = !isEyeOpen;
            }
        });
    }

    public EditText getEdit() {
        return edit;
    }

    public String getEditText() {
        return edit.getText().toString();
    }

    public IconEditText(Context context) {
        super(context);
    }

    public IconEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.icon_edit);
        this.hint = typedArray.getString(R.styleable.icon_edit_hint);
        typedArray.recycle();
        rootView = LinearLayout.inflate(getContext(), R.layout.edit_layout_icon, this);
        initView();
    }

    public IconEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
