// Stand-in for the strongSwan client's connect screen (org.strongswan.android.ui.MainActivity): it
// reads the IKE settings from the KEY_IPSEC_* extras, shows the loading indicator while the
// connection is made through CharonVpnService, and closes.
package org.strongswan.android.ui;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import org.strongswan.android.callback.SetShowLoadingCallback;
import org.strongswan.android.callback.ShowLoadingCallback;
import org.strongswan.android.logic.CharonVpnService;

public class MainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ShowLoadingCallback loading = SetShowLoadingCallback.getCallback();
        if (loading != null) {
            loading.showLoading(this);
        }
        String server = getIntent().getStringExtra("KEY_IPSEC_SERVER_IP");
        boolean up = CharonVpnService.connect(server, getIntent().getStringExtra("KEY_IPSEC_SECRET"));
        Log.i("CharonVpnService", "IKE to " + server + " (ike " + getIntent().getStringExtra("KEY_IPSEC_IKE")
                + ", esp " + getIntent().getStringExtra("KEY_IPSEC_ESP") + ", allowed "
                + getIntent().getStringExtra("KEY_IPSEC_ALLOWED_IPS") + "): " + (up ? "up" : "failed"));
        if (loading != null) {
            loading.dismissLoading(this);
        }
        finish();
    }
}
