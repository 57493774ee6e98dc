package net.zenlevik.isecsp.otp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 显示动态口令，每三位之间留空。
 */
public class OTPCodeView extends AppCompatTextView {

    private String code = "";

    public OTPCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setLetterSpacing(0.3f);
    }

    public void setCode(String code) {
        this.code = code;
        StringBuilder sb = new StringBuilder(code);
        for (int i = sb.length() - 3; i > 0; i -= 3) {
            sb.insert(i, ' ');
        }
        setText(sb);
    }

    public String getCode() {
        return code;
    }
}
