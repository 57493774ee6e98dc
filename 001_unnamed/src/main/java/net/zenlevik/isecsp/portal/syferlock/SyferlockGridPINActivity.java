/*
 * Shows 12 SyferLockMatrix views filled from a 108-character string passed as an intent extra, and
 * reads a PIN from an input limited to dialer keys. The result goes into the LoginRequest that
 * VpnManager.getSyferlockAuthInput already holds; this activity creates no new request. Login
 * stores the PIN and marks it not cancelled, while cancel or back clears the password and marks it
 * cancelled. Each path then notifies waiters and finishes. The matrices are filled only when the
 * extra is present and exactly 108 characters long.
 */
package net.zenlevik.isecsp.portal.syferlock;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.DialerKeyListener;
import android.view.View;
import android.widget.EditText;

import com.android.qmui.utils.DialogUtils;

import net.zenlevik.isecsp.browser.R;

import unnamed.LoginRequest;
import unnamed.TextHelpers;
import unnamed.VpnManager;

public class SyferlockGridPINActivity extends Activity {
    public static final String EXTRA_GRID_CHARS = "syferlock_dynamaic_grid_chars";
    /**
     * 12 matrices times 9 cells gives 108, one character per cell.
     */
    public static final int GRID_CHARS_LENGTH = 108;
    public static final int MATRIX_COUNT = 12;

    private EditText pinInput;

    private String gridChars;

    private boolean validateInput() {
        if (this.pinInput.length() != 0) {
            return true;
        }
        showErrorDialog(R.string.hint, R.string.user_pwd_error);
        this.pinInput.requestFocus();
        return false;
    }

    private void setupInput() {
        this.pinInput = (EditText) findViewById(R.id.gridpin_edttxt);
        // Restricts typed input to the dialer character set.
        this.pinInput.setKeyListener(DialerKeyListener.getInstance());
        // A missing or wrong-length string skips filling and leaves the matrices as the layout
        // defines them.
        if (this.gridChars != null && this.gridChars.length() == GRID_CHARS_LENGTH) {
            fillMatrices(this.gridChars);
        }
    }

    private void cancelAndExit() {
        // VpnManager must already hold a Syferlock request here; this code does not create one.
        LoginRequest syferlockAuthInput = VpnManager.getInstance().getSyferlockAuthInput();
        syferlockAuthInput.setPassword("");
        syferlockAuthInput.setCancelled(true);
        VpnManager.getInstance().notifyWaiters();
        finish();
    }

    private void showErrorDialog(int titleId, int msgId) {
        DialogUtils.getInstence().oneBtnDialog(this, getString(titleId), getString(msgId), getString(R.string.ok), null);
    }

    // Each of the 12 matrices shows 9 consecutive characters of the grid string.
    private void fillMatrices(String str) {
        SyferLockMatrix[] syferLockMatrixArr = new SyferLockMatrix[12];
        for (int i = 0; i < 12; i++) {
            // Resolves ids by name, gridmatrix1 to gridmatrix12, at run time; an unknown name
            // yields id 0, so findViewById returns null.
            syferLockMatrixArr[i] = (SyferLockMatrix) findViewById(getResources().getIdentifier(TextHelpers.newBuilder("gridmatrix").append(i + 1).toString(), "id", getPackageName()));
            // Matrix i reads offset i * 9; for example i = 2 shows characters 18 to 26.
            syferLockMatrixArr[i].setNumbers(str, i * 9);
        }
    }

    public void clickCancel(View view) {
        cancelAndExit();
    }

    public void clickLogin(View view) {
        if (validateInput()) {
            LoginRequest syferlockAuthInput = VpnManager.getInstance().getSyferlockAuthInput();
            // Stored untrimmed, exactly as typed.
            syferlockAuthInput.setPassword(this.pinInput.getText().toString());
            syferlockAuthInput.setCancelled(false);
            VpnManager.getInstance().notifyWaiters();
            finish();
        }
    }

    @Override // android.app.Activity
    public void onBackPressed() {
        cancelAndExit();
    }

    @Override // android.app.Activity
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.syferlock_gridpin_activity);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            this.gridChars = extras.getString(EXTRA_GRID_CHARS);
        }
        setupInput();
    }
}
