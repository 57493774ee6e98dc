/*
 * Reacts to package added, removed and replaced broadcasts. It reloads InstalledAppManager,
 * refreshes the native app config and the AppInfoDb entry, then notifies local listeners with
 * INSTALL_CHANGED_ACTION. It also handles the download hide, open and list actions. The
 * VpnServiceHost field, created lazily as a NotificationHelper, cancels a hidden download's
 * notification.
 */
package net.zenlevik.isecsp.appstore;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import net.zenlevik.isecsp.portal.MainActivity;

import unnamed.AppInfoDb;
import unnamed.NotificationHelper;
import unnamed.VpnServiceHost;
import unnamed.ArpConfig;
import unnamed.InstalledAppManager;

public class AppStoreReceiver extends BroadcastReceiver
{
    public static final String INSTALL_CHANGED_ACTION = "ACTION_PACKAGE_INSTALL_CHANGED";
    
    private static final String PACKAGE_PREFIX = "package:";

    /**
     * Created on the first onReceive and reused for later broadcasts to this receiver instance.
     */
    public VpnServiceHost packageDataStore = null;
    
    private void handleDownloadHide(Context context, Intent intent)
    {
        // Querying the intent's URI yields the download row. A null cursor or an empty result
        // removes nothing.
        Uri uri = intent.getData();
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = cr.query(uri, null, null, null, null);
        if (cursor == null)
        {
            return;
        }
        
        try
        {
            if (!cursor.moveToFirst())
            {
                return;
            }
            removeDownloadRecord(context, uri, cursor);
        }
        finally
        {
            // Closed in finally on both the empty-result and removal paths.
            cursor.close();
        }
    }
    
    private void removeDownloadRecord(Context context, Uri uri, Cursor cursor)
    {
        // The notification is cancelled by the id parsed from the URI's last path segment, while
        // the database row is removed by the cursor's _id column.
        long downloadId = ContentUris.parseId(uri);
        packageDataStore.cancelNotification(downloadId);
        AppInfoDb.getInstance().removeDownload(cursor.getInt(cursor.getColumnIndex("_id")));
    }
    
    private void onPackageChanged(String packageName, Context context)
    {
        InstalledAppManager.getInstance().reloadAllPackages();
        // The native app config can be null, so it is refreshed only when present.
        if (ArpConfig.getInstance().getNativeAppConfig() != null)
        {
            ArpConfig.getInstance().getNativeAppConfig()
                .refreshPackage(packageName);
        }
        AppInfoDb.getInstance().updatePackage(packageName);
        // Sent last, so listeners run after the package lists and database entry are updated.
        sendInstallChangedBroadcast(context);
    }
    
    public void sendInstallChangedBroadcast(Context context)
    {
        LocalBroadcastManager.getInstance(context)
            .sendBroadcast(new Intent(INSTALL_CHANGED_ACTION));
    }
    
    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (packageDataStore == null)
        {
            packageDataStore = new NotificationHelper(context);
        }

        String action = intent.getAction();
        String data = intent.getData().toString();
        
        // Package broadcasts carry a URI such as package:com.example.app, which this turns into
        // com.example.app.
        String packageName = data.replace(PACKAGE_PREFIX, "");
        
        // Removed, added and replaced all take the same refresh path.
        if(action.equals(Intent.ACTION_PACKAGE_REMOVED))
        {
            onPackageChanged(packageName, context);
        }
        else if (action.equals(Intent.ACTION_PACKAGE_ADDED))
        {
            onPackageChanged(packageName, context);
        }
        else if (action.equals(Intent.ACTION_PACKAGE_REPLACED))
        {
            onPackageChanged(packageName, context);
        }
        else if (action.equals("android.intent.action.DOWNLOAD_HIDE"))
        {
            handleDownloadHide(context, intent);
        }
        else if (action.equals("android.intent.action.DOWNLOAD_OPEN"))
        {
            // Passes the numeric id parsed from the intent URI's last segment to AppInfoDb.
            AppInfoDb.getInstance().openDownload(ContentUris.parseId(intent.getData()));
        }
        else if (action.equals("android.intent.action.DOWNLOAD_LIST"))
        {
            MainActivity.launchMainActivity(context, true);
        }
    }
}
