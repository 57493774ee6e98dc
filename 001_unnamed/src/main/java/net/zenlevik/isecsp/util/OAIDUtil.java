/*
 * Sets AppConfig.oaid. If a value is already stored, it is used at once. Otherwise the device OAID
 * is requested from MdidSdkHelper on a worker thread, then hashed with SHA-256, Base64-encoded,
 * upper-cased, saved and published. Because that path is asynchronous, AppConfig.oaid is not set
 * when initOAID returns, only once the SDK calls onSupport.
 */
package net.zenlevik.isecsp.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.android.common.utils.MMLogUtils;
import com.android.common.utils.SpUtils;
import com.android.common.utils.XUIThreadPool;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.security.MessageDigest;

import unnamed.AppConfig;
import unnamed.AppConstants;

public class OAIDUtil {


    public static void initOAID(Context context){
        String clientId = SpUtils.getInstence().getStr("");
        // An empty or missing stored value is what triggers generation; any stored value is reused
        // as is.
        if (TextUtils.isEmpty(clientId)){
            MMLogUtils.i(AppConstants.LOG_TAG, "oaid is null, to create.");
            XUIThreadPool.getInstance().executeRunnable(new Runnable() {
                @Override
                public void run() {
                    MMLogUtils.i(AppConstants.LOG_TAG, "MdidSdkHelper InitSdk start.");
                    MdidSdkHelper.InitSdk(context, true, new IIdentifierListener() {
                        @Override
                        public void onSupport(IdSupplier idSupplier) {
                            try {
                                MMLogUtils.i(AppConstants.LOG_TAG, "MdidSdkHelper InitSdk OnSupport.");
                                String oaid = idSupplier.getOAID();
                                MessageDigest digest = MessageDigest.getInstance("SHA-256");
                                byte[] hashedKeyBytes = digest.digest(oaid.getBytes("UTF-8"));
                                // With Base64.DEFAULT the encoding ends in a newline, which is
                                // kept. Upper-casing means the text can no longer be decoded back
                                // to the digest, so it serves only as an identifier.
                                String hashedKey = Base64.encodeToString(hashedKeyBytes, Base64.DEFAULT).toUpperCase();
                                AppConfig.oaid = hashedKey;
                                SpUtils.getInstence().saveStr("", AppConfig.oaid);
                                MMLogUtils.i(AppConstants.LOG_TAG, "ArrayMobileApp, oaid: " + AppConfig.oaid);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });
        }
        else{
            MMLogUtils.i(AppConstants.LOG_TAG, "oaid is created.");
            AppConfig.oaid = clientId;
        }
    }
}
