// Stand-in for the MAuth SDK's utilities (cn.com.infosec.mobile.android.util.Util): the device
// identifier, the device's ANDROID_ID, or an id made once and kept when the device has none.
package cn.com.infosec.mobile.android.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.UUID;

public class Util {
    public static String getIdentifier(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id != null && !id.isEmpty()) {
            return id;
        }
        SharedPreferences store = context.getSharedPreferences("mauth_device", Context.MODE_PRIVATE);
        id = store.getString("identifier", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            store.edit().putString("identifier", id).commit();
        }
        return id;
    }
}
