package net.zenlevik.isecsp.portal;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.databinding.InverseBindingListener;

/**
 * 开关控件：点击切换，用户切换时回调 OnCheckChangeListener。
 */
public class ShSwitchView extends View {

    public interface OnCheckChangeListener {
        void onCheckChanged(ShSwitchView view, boolean isChecked);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean checked;
    private OnCheckChangeListener listener;
    private InverseBindingListener inverseListener;

    public ShSwitchView(Context context) {
        this(context, null);
    }

    public ShSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        // The listener runs before the binding's inverse listener writes the new value to the model.
        setOnClickListener(v -> {
            checked = !checked;
            invalidate();
            if (listener != null) {
                listener.onCheckChanged(this, checked);
            }
            if (inverseListener != null) {
                inverseListener.onChange();
            }
        });
    }

    public void setOnCheckedChangeListener(OnCheckChangeListener listener) {
        this.listener = listener;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        if (this.checked == checked) {
            return;
        }
        this.checked = checked;
        invalidate();
        if (inverseListener != null) {
            inverseListener.onChange();
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float d = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (50 * d), widthMeasureSpec), resolveSize((int) (30 * d), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight(), w = getWidth(), r = h / 2;
        paint.setColor(!isEnabled() ? Color.LTGRAY : checked ? Color.rgb(0x2F, 0x7C, 0xF6) : Color.rgb(0xCC, 0xCC, 0xCC));
        rect.set(0, 0, w, h);
        canvas.drawRoundRect(rect, r, r, paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(checked ? w - r : r, r, r - 3, paint);
    }

    public static boolean getCheckedState(ShSwitchView view) {
        return view.isChecked();
    }

    public static void setCheckedState(ShSwitchView view, boolean checked) {
        if (view.isChecked() != checked) {
            view.setChecked(checked);
        }
    }

    public static void setCheckedStateListeners(ShSwitchView view, OnCheckChangeListener listener, InverseBindingListener inverseListener) {
        view.listener = listener;
        view.inverseListener = inverseListener;
    }
}
