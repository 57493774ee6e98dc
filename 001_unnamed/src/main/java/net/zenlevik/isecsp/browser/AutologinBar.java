/*
 * Bar that lets the user sign in to a tab's page with a stored account. bindTab reads the tab's
 * login handler and shows the bar with the account list and a state-matched view, or hides it when
 * there is none. The login button starts a login and passes this bar as the callback, and
 * onComplete restores the controls. onFinishInflate must run before bindTab or onClick, and
 * setTitleBar must run before showing or hiding, because those calls use the views and the title
 * bar.
 */
package net.zenlevik.isecsp.browser;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import unnamed.AccountLoginHandler;
import unnamed.BaseTab;
import unnamed.TitleBar;

public class AutologinBar extends LinearLayout
        implements View.OnClickListener, AccountLoginHandler.Callback {
    public TitleBar titleBar;
    public Spinner accountSpinner;
    public Button loginButton;
    public ProgressBar progressBar;
    public TextView errorText;
    public View closeButton;

    public ArrayAdapter<String> adapter;
    public AccountLoginHandler pendingLogin;

    public AutologinBar(Context context) {
        super(context);
    }

    public AutologinBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutologinBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Runs when a login started from onClick finishes. The controls are re-enabled and the error
     * text is made visible whatever the outcome.
     */
    @Override
    public void onComplete() {
        accountSpinner.setEnabled(true);
        loginButton.setEnabled(true);
        progressBar.setVisibility(View.INVISIBLE);
        errorText.setVisibility(View.VISIBLE);
    }

    public void setTitleBar(TitleBar titleBar) {
        this.titleBar = titleBar;
    }

    public void hideBar(boolean animated) {
        titleBar.hide(animated);
    }

    public void showBar(boolean animated) {
        titleBar.show(animated);
    }

    /**
     * Resets the controls to their idle look first, then adjusts them by state: 0 keeps the idle
     * look, 1 shows the error text and 2 locks the controls behind the progress bar.
     */
    public void bindTab(BaseTab tab, boolean animate) {
        AccountLoginHandler handler = tab.getLoginHandler();
        if (handler != null) {
            // Kept so that onClick can start or cancel a login on this handler.
            pendingLogin = handler;

            ContextThemeWrapper wrapper = new ContextThemeWrapper(
                    getContext(), android.R.style.Theme_Holo_Light);
            adapter = new ArrayAdapter<>(
                    wrapper, android.R.layout.simple_spinner_item, handler.getAccountNames());
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            accountSpinner.setAdapter(adapter);
            // Always selects the first account; an empty account list leaves nothing to select.
            accountSpinner.setSelection(0);
            accountSpinner.setEnabled(true);
            loginButton.setEnabled(true);
            progressBar.setVisibility(View.INVISIBLE);
            errorText.setVisibility(View.GONE);

            switch (handler.getState()) {
                case 0:
                    break;

                case 1:
                    progressBar.setVisibility(View.INVISIBLE);
                    errorText.setVisibility(View.VISIBLE);
                    break;

                case 2:
                    accountSpinner.setEnabled(false);
                    loginButton.setEnabled(false);
                    progressBar.setVisibility(View.VISIBLE);
                    break;

                default:
                    // Any state other than 0, 1 or 2 throws here, before the bar is shown.
                    throw new IllegalStateException();
            }

            showBar(animate);
        } else {
            hideBar(animate);
        }

    }

    @Override
    public void onClick(View view) {
        // Closing detaches and drops the pending handler, so a later login-button click does
        // nothing until bindTab sets a new one.
        if (closeButton == view) {
            if (pendingLogin != null) {
                pendingLogin.detach();
                pendingLogin = null;
            }

            hideBar(true);
        } else if (loginButton == view && pendingLogin != null) {
            accountSpinner.setEnabled(false);
            loginButton.setEnabled(false);
            progressBar.setVisibility(View.VISIBLE);
            errorText.setVisibility(View.GONE);
            // Passing this bar as the callback is what makes onComplete restore the controls once
            // the login ends.
            pendingLogin.loginWithAccount(accountSpinner.getSelectedItemPosition(), this);
        }
    }

    /**
     * Looks up the child views by id and wires both buttons to this bar's onClick.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        accountSpinner = findViewById(R.id.autologin_account);
        (loginButton = findViewById(R.id.autologin_login)).setOnClickListener(this);
        progressBar = findViewById(R.id.autologin_progress);
        errorText = findViewById(R.id.autologin_error);
        (closeButton = findViewById(R.id.autologin_close)).setOnClickListener(this);
    }
}
