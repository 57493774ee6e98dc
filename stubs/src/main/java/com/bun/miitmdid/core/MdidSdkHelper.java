// Stand-in for the MSA OAID SDK (com.bun.miitmdid.core.MdidSdkHelper) and the device's identifier
// service behind it: the device's OAID is a random UUID made once and kept in the preferences
// "msa_oaid", as a device keeps it until reset. The listener is called on the calling thread.
package com.bun.miitmdid.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.bun.miitmdid.interfaces.IIdentifierListener;

import java.util.UUID;

public class MdidSdkHelper {
    public static int InitSdk(Context context, boolean logOn, IIdentifierListener listener) {
        SharedPreferences store = context.getSharedPreferences("msa_oaid", Context.MODE_PRIVATE);
        String oaid = store.getString("oaid", null);
        if (oaid == null) {
            oaid = UUID.randomUUID().toString();
            store.edit().putString("oaid", oaid).commit();
        }
        final String id = oaid;
        listener.onSupport(() -> id);
        return 0;
    }
}
