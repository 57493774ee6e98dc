/*
 * Shows the details of one user's certificate: on creation the activity reads a username and an
 * address from its launching intent, starts the MAuth SDK against that address, and once the SDK
 * reports back fills five text views with the certificate's issuer, validity start and end,
 * algorithm and DN. The cancel handler only closes the screen.
 */
package net.zenlevik.isecsp.vpnview;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.common.interfaces.CommonCallback;
import com.android.common.utils.MMLogUtils;

import net.zenlevik.isecsp.bean.MAuthCrtInfoBean;
import net.zenlevik.isecsp.browser.R;
import net.zenlevik.isecsp.util.MAuthUtil;

import unnamed.AppConstants;

public class CertDetailsActivity extends AppCompatActivity {

    /**
     * Looks up the text views before starting the SDK, because the anonymous callback captures
     * these locals and writes to them only after initialisation reports its result.
     */
    private void initView() {
        TextView publisherText = findViewById(R.id.tv_publisher);
        TextView effectiveTimeText = findViewById(R.id.tv_effective_time);
        TextView expirationTimeText = findViewById(R.id.tv_expiration_time);
        TextView algorithmText = findViewById(R.id.tv_algorithm);
        TextView IssuedToText = findViewById(R.id.tv_dn);


        Intent intent = getIntent();
        final String username = intent.getStringExtra("username");
        String address = intent.getStringExtra("address");
        // The certificate is read inside the callback, after initialisation has finished, not
        // right after this call returns.
        MAuthUtil.getInstence().initImsSdk(this, address, new CommonCallback() {
            @Override
            public void result(String result, int code) {
                // A code of -1 is treated as a failed initialisation; the views then keep their
                // layout defaults.
                if (code == -1) {
                    MMLogUtils.i("MAuth init error.");

                    return;
                }
                MMLogUtils.i(AppConstants.LOG_TAG, "MAuth init success.");
                MAuthCrtInfoBean crtInfoBean = MAuthUtil.getInstence().getCrtInfo(username);
                // With no certificate for this username nothing is shown or logged.
                if(crtInfoBean!=null){
                    publisherText.setText(crtInfoBean.getMauth_issuer());
                    effectiveTimeText.setText(crtInfoBean.getMauth_start_time());
                    expirationTimeText.setText(crtInfoBean.getMauth_end_time());
                    algorithmText.setText(crtInfoBean.getMauth_algorithm());
                    IssuedToText.setText(crtInfoBean.getMauth_dn());

                    MMLogUtils.i("cert details : issuer=" + crtInfoBean.getMauth_issuer()
                            + ",startTime=" + crtInfoBean.getMauth_start_time()
                            + ", endTime=" + crtInfoBean.getMauth_end_time()
                            + ",algorithm=" + crtInfoBean.getMauth_algorithm()
                            + ",DN=" + crtInfoBean.getMauth_dn());
                }
            }
        }, false);



    }

    /**
     * Bound from the layout, so it must stay public and take a single View argument.
     */
    public void clickCancel(View v) {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because findViewById searches the content view.
        setContentView(R.layout.activity_cert_details);
        initView();
    }
}
