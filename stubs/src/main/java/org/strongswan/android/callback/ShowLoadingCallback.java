// Stand-in for the strongSwan client's loading-indicator callback (org.strongswan.android.callback.ShowLoadingCallback).
package org.strongswan.android.callback;

import android.content.Context;

public interface ShowLoadingCallback {
    void showLoading(Context context);

    void dismissLoading(Context context);
}
