/*
 * Installs an MAuth client certificate on a worker thread, so the call returns at once. The task
 * builds a CertInfo with issuer and subject taken from string resources and an expiry taken from
 * the stored MAuth record for the alias. It then passes the file at path to CertKeyManager with a
 * password built from two NativeLib fields, and deletes that file afterwards.
 */
package net.zenlevik.isecsp.util;

import android.content.Context;

import com.android.common.utils.MMLogUtils;
import com.android.common.utils.SpUtils;
import com.android.common.utils.XUIThreadPool;

import java.io.File;

import net.zenlevik.isecsp.bean.MAuthCrtInfoBean;
import net.zenlevik.isecsp.browser.R;

import unnamed.CertInfo;
import unnamed.CertKeyManager;
import unnamed.TextHelpers;
import net.zenlevik.vpn.NativeLib;
import unnamed.AppConstants;

public class MauthCertWriteLocal {
    public static void installMAuth(String path, final String alias, final Context context) {

        XUIThreadPool.getInstance().executeRunnable(new Runnable() {
            @Override
            public void run() {
                CertInfo cr = new CertInfo("", null);
                MAuthCrtInfoBean mAuthCrtInfoBean = MAuthUtil.getInstence().getCrtInfo(alias);
                cr.setIssuerDN(context.getString(R.string.com_name));
                cr.setSubjectDN(context.getString(R.string.sm2_cert));
                // Keeps only the text before the first space of the stored end time, so a value of
                // the form "D T" is cut to "D".
                cr.setNotAfter(mAuthCrtInfoBean.getMauth_end_time().split(" ")[0]);
                // Only a non-null, non-empty alias leads to saving; otherwise the task ends and
                // the file at path is left in place.
                if (alias!=null && alias.length()>0) {
                    try {
                        cr.setAlias(alias);
                        // The two fields are read when the task runs, not when installMAuth is
                        // called, so values set in between are the ones used.
                        String dfpassword = NativeLib.lastCertPass + ":" + NativeLib.lastExt2;

                        String filename= SpUtils.getInstence().getStr("MOTIONPRO_SAVE_MAUTH_CERT_FILENAME" +alias);
                        // Recorded for the site MAuth was set up for, the site the list shows it under.
                        CertKeyManager.getInstance().saveCertificate(cr, path, true, MAuthUtil.getInstence().getIphost(), "CRT_TYPE_CLIENT_MAUTH_VSITE", dfpassword, filename);
                        // The file is deleted only once saveCertificate returns; if it throws, the
                        // file stays and the error is only logged.
                        new File(path).delete();
                    } catch (Exception e) {
                        String xbuf = TextHelpers.appendExceptionMessage(e, TextHelpers.newBuilder(""));
                        MMLogUtils.e(AppConstants.LOG_TAG, xbuf);
                    }
                }
            }
        });
    }
}
