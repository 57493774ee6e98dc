// Stand-in for the strongSwan client's holder of the loading-indicator callback
// (org.strongswan.android.callback.SetShowLoadingCallback).
package org.strongswan.android.callback;

public class SetShowLoadingCallback {
    private static ShowLoadingCallback callback;

    public static void setCallback(ShowLoadingCallback loadingCallback) {
        callback = loadingCallback;
    }

    public static ShowLoadingCallback getCallback() {
        return callback;
    }
}
