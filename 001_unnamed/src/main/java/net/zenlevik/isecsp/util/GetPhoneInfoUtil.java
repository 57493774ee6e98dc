/*
 * Reads the device manufacturer from Build and checks it against a set of brand substrings.
 */
package net.zenlevik.isecsp.util;

import android.os.Build;

import com.android.common.utils.MMLogUtils;

import unnamed.AppConstants;
import unnamed.TextHelpers;

public class GetPhoneInfoUtil {

    public static String getPhoneBrand() {
        String mBrand = Build.MANUFACTURER;
        TextHelpers.logConcat("GetPhoneInfoUtil manufacturer: ", mBrand, AppConstants.LOG_TAG);
        // A null or empty manufacturer yields "unknown"; any other value is lower-cased before it
        // is returned.
        if (mBrand != null && mBrand.length() > 0) {
            return mBrand.toLowerCase();
        }
        return "unknown";
    }

    public static boolean isHuaWei() {
        String phoneBrand = getPhoneBrand();
        // This is a substring test, so any manufacturer text containing one of these strings
        // counts as a match.
        boolean result = phoneBrand.contains("HUAWEI")
                || phoneBrand.contains("OCE")
                || phoneBrand.contains("huawei")
                || phoneBrand.contains("honor");
        MMLogUtils.i(AppConstants.LOG_TAG, "GetPhoneInfoUtil isHuaWei: " + result);

        return result;
    }
}
