/*
 * Shows a bottom sheet where the user changes a PIN. The old, new and confirmation fields are
 * checked locally first. MAuthUtil then verifies the old PIN for the current account, and only
 * after that succeeds is a second MAuthUtil call made to set the new PIN. On success the new PIN
 * is saved in preferences under a key made from a prefix plus the username, and the activity
 * closes once the user dismisses the tip. launch starts it for a result with bottom animations,
 * finish replays them, and dragging the sheet down past a threshold also closes it.
 */
package net.zenlevik.isecsp.portal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.android.common.interfaces.CommonCallback;
import com.android.common.utils.MMLogUtils;
import com.android.common.utils.SpUtils;
import com.android.qmui.utils.DialogUtils;
import com.android.qmui.view.IconEditText;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import net.zenlevik.isecsp.browser.R;
import net.zenlevik.isecsp.util.DensityUtil;
import net.zenlevik.isecsp.util.DialogUtil;
import net.zenlevik.isecsp.util.MAuthUtil;
import net.zenlevik.isecsp.util.NumberUtils;

import unnamed.AppConstants;
import unnamed.TextHelpers;
import unnamed.VpnManager;

public class ChangePinActivity extends AppCompatActivity {

    private BottomSheetBehavior sheetBehavior;
    private LinearLayout bottomSheetView;
    private IconEditText oldPinInput;
    private IconEditText newPinInput;
    private IconEditText confirmPinInput;

    public static IconEditText getOldPinInput(ChangePinActivity mAct) {
        return mAct.oldPinInput;
    }

    public static IconEditText getNewPinInput(ChangePinActivity mAct) {
        return mAct.newPinInput;
    }

    public static IconEditText getConfirmPinInput(ChangePinActivity mAct) {
        return mAct.confirmPinInput;
    }

    /**
     * Started for a result, so the caller receives requestCode back on close. No result code is
     * set in this class.
     */
    public static void launch(Activity mContext, int requestCode) {
        mContext.startActivityForResult(new Intent(mContext, ChangePinActivity.class), requestCode);
        mContext.overridePendingTransition(R.anim.bottom_eject_in, R.anim.bottom_eject_out);
    }

    /**
     * 用于设置bottomsheet的大小
     */
    private void setupBottomSheet() {//设置外部布局
        // Makes the window span the full screen width and sit at the bottom. Depends on
        // bottomSheetView and sheetBehavior, so it must run after initView.
        WindowManager.LayoutParams windowParams = getWindow().getAttributes();
        windowParams.width = DensityUtil.getScreenWidth(ChangePinActivity.this) * 1;
        windowParams.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(windowParams);

        // Sets the sheet height to the screen height and uses the same value as the peek height.
        // The collapsed state of the sheet therefore already shows the whole sheet.
        bottomSheetView.getLayoutParams().height = DensityUtil.getScreenHeight(ChangePinActivity.this);//设置bottomsheet的大小
        sheetBehavior.setPeekHeight(bottomSheetView.getLayoutParams().height);
        sheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                // slideOffset goes from 0 at the collapsed position toward -1 when hidden.
                // Dragging down past 30 percent of that distance closes the activity.
                if (slideOffset <= -0.3) {
                    finish();
                }
            }
        });
    }

    /**
     * Needs setContentView to have run, since every view here comes from findViewById.
     */
    private void initView() {
        bottomSheetView = (LinearLayout) findViewById(R.id.sim_info_bottom_lin);
        sheetBehavior = BottomSheetBehavior.from(bottomSheetView);

        oldPinInput = findViewById(R.id.change_pincode_old);
        newPinInput = findViewById(R.id.change_pincode_new1);
        confirmPinInput = findViewById(R.id.change_pincode_new2);

        findViewById(R.id.sim_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String oldPin = getOldPinInput(ChangePinActivity.this).getEditText().trim();
                final String newPin = getNewPinInput(ChangePinActivity.this).getEditText().trim();
                String confirmNewPin = getConfirmPinInput(ChangePinActivity.this).getEditText().trim();

                // The empty checks run in field order, and each stops the click at its first tip.
                // An empty confirmation reuses the new-PIN prompt.
                if (showErrorIfEmpty(oldPin, getString(R.string.please_old_pincode))) return;
                if (showErrorIfEmpty(newPin, getString(R.string.please_new1_pincode))) return;
                if (showErrorIfEmpty(confirmNewPin, getString(R.string.please_new1_pincode))) return;

                // The mismatch check comes before the old-equals-new check. Example: old 1234, new
                // 1234 and confirm 1235 show the mismatch tip.
                if (!newPin.equals(confirmNewPin)) {
                    DialogUtils.getInstence().oneBtnDialog(ChangePinActivity.this, getString(R.string.dialog_title_tip),
                            getString(R.string.pincode_no_agreement), "", null);
                } else if (oldPin.equals(newPin)) {
                    DialogUtils.getInstence().oneBtnDialog(ChangePinActivity.this, getString(R.string.dialog_title_tip),
                            getString(R.string.oldPinAsNewPin), "", null);
                } else {
                    //校验pin
                    DialogUtil.getInstence().showProgressDlg(ChangePinActivity.this, "");
                    // The progress dialog is cancelled right after being shown and before
                    // verifyPin is called. The callback cancels it again.
                    MMLogUtils.i(AppConstants.LOG_TAG, "Change pin code, start verify pin.");
                    DialogUtil.getInstence().cancelProgressDlg();
                    try {
                        // The verification result is moved onto the UI thread before any dialog or
                        // field is touched. The username comes from VpnManager's current account.
                        MAuthUtil.getInstence().verifyPin(ChangePinActivity.this, oldPin, VpnManager.getInstance().getCurrentAccount().getUsername(), new CommonCallback() {
                            @Override
                            public void result(String result, final int errorCode) {
                                ChangePinActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        DialogUtil.getInstence().cancelProgressDlg();
                                        // Code 206 only clears the old-PIN field and shows no
                                        // dialog.
                                        if (errorCode == 206) {
                                            getOldPinInput(ChangePinActivity.this).getEdit().setText("");
                                            return;
                                        }
                                        if (errorCode == 0) {
                                            MMLogUtils.i(AppConstants.LOG_TAG, "Change pin code, start");
                                            MAuthUtil.getInstence().changePin(newPin,
                                                    new CommonCallback() {
                                                        @Override
                                                        public void result(String result, int errorCode) {
                                                            MMLogUtils.i(AppConstants.LOG_TAG, "Change pin code, end");
                                                            if (errorCode == 0) {
                                                                // The key is a fixed prefix followed by the
                                                                // username. For user1 it is the prefix immediately
                                                                // followed by user1, so each account keeps its own
                                                                // PIN.
                                                                SpUtils.getInstence().saveStr(TextHelpers.newBuilder("MOTIONPRO_SAVE_PINCODE").append(VpnManager.getInstance().getCurrentAccount().getUsername()).toString(),
                                                                        newPin);
                                                                DialogUtils.getInstence().oneBtnDialog(ChangePinActivity.this, getString(R.string.dialog_title_tip),
                                                                        getString(R.string.update_pincode_success), "", new CommonCallback() {
                                                                            @Override
                                                                            public void result(String result, int errorCode) {
                                                                                // finish runs only after the user dismisses the
                                                                                // success tip, so the sheet stays open until then.
                                                                                finish();
                                                                            }
                                                                        });
                                                            } else {
                                                                DialogUtils.getInstence().oneBtnDialog(ChangePinActivity.this, getString(R.string.dialog_title_tip),
                                                                        getString(R.string.update_pincode_failed), "", null);
                                                            }
                                                        }
                                                    });
                                        } else {
                                            // A non-empty result that contains Exception or either
                                            // PIN-error string, or that NumberUtils.isNumericzidai
                                            // rejects, gets the generic PIN-error tip. An empty
                                            // result, or one the check accepts with no such text,
                                            // is formatted into pincode_failed.
                                            if (!TextUtils.isEmpty(result) && (result.contains("Exception")
                                                    || result.contains(getString(R.string.pin_code_error))
                                                    || result.contains(getString(R.string.pin_error))
                                                    || !NumberUtils.isNumericzidai(result))) {
                                                DialogUtils.getInstence().oneBtnDialog(ChangePinActivity.this, getString(R.string.dialog_title_tip),
                                                        getString(R.string.pin_error), "", null);
                                            } else {
                                                DialogUtils.getInstence().oneBtnDialog(ChangePinActivity.this, getString(R.string.dialog_title_tip),
                                                        getString(R.string.pincode_failed, result), "", null);
                                            }
                                        }
                                    }
                                });
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        findViewById(R.id.back_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Returns true after showing the tip, so the caller can stop with a one-line return.
     */
    public boolean showErrorIfEmpty(String msg, String errorMsg) {
        if (TextUtils.isEmpty(msg)) {
            DialogUtils.getInstence().oneBtnDialog(ChangePinActivity.this, getString(R.string.dialog_title_tip), errorMsg, "", null);
            return true;
        }
        return false;
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.bottom_eject_in, R.anim.bottom_eject_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested once
        // content has been set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_change_pin);
        initView();
        // Runs after initView, which creates the sheet view and behavior that this call resizes.
        setupBottomSheet();
    }
}
