/*
 * Shows a gesture pattern pad and runs one of three flows, chosen by the intent's type extra:
 * verify a drawing against the stored pattern, change it by verifying first and then setting, or
 * set a new one by drawing it twice. jump passes the type, the stored pattern and the mismatch
 * message as extras. It keeps the result callback and the forgot-password listener in static
 * fields, which initView and the click handlers read later. Outcomes go through the callback: code
 * 0 for success, -1 when the user leaves, or a remaining-attempts count after a wrong verify.
 */
package com.android.gesture.auth.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.android.gesture.auth.GestureCommonCallback;
import com.android.gesture.auth.constant.GestureLoginConstant;
import com.android.gesture.authentication.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势登录的操作的类
 */
public class GestureLoginActivity extends Activity {

    private TextView hint;

    private LockPatternView lockPattern;

    private String type;

    private List<LockPatternView.Cell> firstPattern = new ArrayList<>();

    private TextView title;

    private boolean verifyOldPsSuccess = false;
    private String oldPs;
    private int verify_ps_error_number = 0;
    private String setPsError;

    private TextView forgetPsTv;

    /**
     * Static so that jump can hand it over without an intent; a later jump replaces it for every
     * open instance.
     */
    private static GestureCommonCallback callback;

    private static View.OnClickListener forgetPsListener;

    private void initView() {
        lockPattern = findViewById(R.id.lock_pattern);
        hint = findViewById(R.id.hint);
        title = findViewById(R.id.gesture_title);
        if (type.equals(GestureLoginConstant.GESTURE_OPERATIon_TYPE_VERIFY) || type.equals(GestureLoginConstant.GESTURE_OPERATIon_TYPE_CHANGE)) {
            hint.setText(R.string.gesture_password_verification);
        }
        lockPattern.setOnPatternListener(new LockPatternView.OnPatternListener() {

            @Override
            public void onPatternStart() {


            }

            @Override
            public void onPatternCleared() {

            }

            @Override
            public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
            }

            @Override
            public void onPatternDetected(List<LockPatternView.Cell> pattern) {
                // Patterns under four cells are rejected before any flow runs, so they never count
                // as a failed verify attempt.
                if (pattern.size() < 4) {
                    lockPattern.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                    lockPattern.clearPattern();
                    Toast.makeText(GestureLoginActivity.this, getString(R.string.at_least_4_points), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (type.equals(GestureLoginConstant.GESTURE_OPERATIon_TYPE_VERIFY)) {
                    // Patterns are compared by their List toString form, so the stored value must
                    // be the same string that the set flow returns through the callback.
                    if (pattern.toString().equals(oldPs)) {
                        callback.result("", 0, GestureLoginActivity.this);
                        finish();
                    } else {//密码不正确
                        verify_ps_error_number++;
                        firstPattern.clear();
                        lockPattern.clearPattern();
                        //如果十次密码错误执行forgetPsListener
                        if (verify_ps_error_number == 10 && forgetPsListener != null) {
                            forgetPsListener.onClick(new View(GestureLoginActivity.this));
                            GestureLoginActivity.this.finish();
                            return;
                        }

                        // The code is the number of attempts left: after the third failure it is
                        // 10 - 3 = 7.
                        callback.result(GestureLoginConstant.GESTURE_VERIFY_ERROR_NUMBER, 10 - verify_ps_error_number, GestureLoginActivity.this);
                    }
                } else if (type.equals(GestureLoginConstant.GESTURE_OPERATIon_TYPE_CHANGE) && !verifyOldPsSuccess) {
                    // Once the old pattern matches, the flag makes the next drawing fall through
                    // to the set-new flow below.
                    if (pattern.toString().equals(oldPs)) {
                        Toast.makeText(GestureLoginActivity.this, getString(R.string.password_right), Toast.LENGTH_SHORT).show();
                        verifyOldPsSuccess = true;
                        lockPattern.clearPattern();
                        hint.setText(getString(R.string.set_gesture_password));
                    } else {
                        firstPattern.clear();
                        Toast.makeText(GestureLoginActivity.this, getString(R.string.password_error), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // An empty firstPattern means this is the first drawing, so it is copied and
                    // the pad is cleared for the confirming drawing.
                    if (firstPattern.size() == 0) {
                        hint.setText(R.string.enter_again);
                        firstPattern.addAll(pattern);
                        lockPattern.clearPattern();
                    } else if (firstPattern.toString().equals(pattern.toString())) {
                        callback.result(firstPattern.toString(), 0, GestureLoginActivity.this);
                        lockPattern.clearPattern();
                        firstPattern.clear();
                        finish();
                    } else {
                        // A mismatch keeps firstPattern, so the next drawing must still match the
                        // first one rather than starting over.
                        lockPattern.clearPattern();
                        Toast.makeText(GestureLoginActivity.this, setPsError, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        forgetPsTv = findViewById(R.id.forget_ps_tv);
        // The forgot-password link stays hidden unless a listener was supplied.
        if (forgetPsListener != null) {
            forgetPsTv.setVisibility(View.VISIBLE);
            forgetPsTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    forgetPsListener.onClick(view);
                    GestureLoginActivity.this.finish();
                }
            });
        }


    }


    /**
     * 跳转到手势界面
     *
     * @param activity 跳转页面
     * @param data     结果回调，成功 code 返回 0，code 是 -1 页面关闭
     */
    public static void jump(Activity activity, GestureCommonCallback data, String type, String oldPs, String setPsError, View.OnClickListener forgetPsListener) {
        Intent intent = new Intent(activity, GestureLoginActivity.class);
        intent.putExtra(GestureLoginConstant.GESTURE_OPERATIon_TYPE, type);
        intent.putExtra(GestureLoginConstant.GESTURE_OLD_PASSWORD, oldPs);
        intent.putExtra(GestureLoginConstant.SET_PASSWORD_ERROR, setPsError);
        activity.startActivity(intent);
        // startActivity only queues the launch, so these statics are set before the new activity's
        // onCreate and initView read them.
        callback = data;
        GestureLoginActivity.forgetPsListener = forgetPsListener;
    }

    public void backImg(View view) {
        callback.result("", -1, GestureLoginActivity.this);
        finish();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes the activity; the callback still reports -1 for the
        // closed page.
        super.onBackPressed();
        callback.result("", -1, GestureLoginActivity.this);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gesture_login);

        type = getIntent().getStringExtra(GestureLoginConstant.GESTURE_OPERATIon_TYPE);
        oldPs = getIntent().getStringExtra(GestureLoginConstant.GESTURE_OLD_PASSWORD);
        setPsError = getIntent().getStringExtra(GestureLoginConstant.SET_PASSWORD_ERROR);
        initView();
    }


}
