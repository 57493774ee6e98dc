/*
 * Implements VpnServiceHost on top of a Context, routing notification, broadcast, connectivity and
 * package queries to the matching system services. The constructor gets the notification manager
 * and, on Android O or later, registers a silent low-importance channel under CHANNEL_ID so that
 * notifications posted through showNotification have a channel to use. The remaining methods are
 * thin one-call adapters, except for getNetworkInfo and isRunning, which first check that the
 * connectivity service is available.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.android.common.utils.MMLogUtils;

import net.zenlevik.isecsp.browser.R;

public class NotificationHelper implements VpnServiceHost
{
    private Context context;
    private NotificationManager notificationManager;
    private CharSequence channelName;
    public static final String CHANNEL_ID = "channel_01";

    public NotificationHelper(Context vpnService) {
        context = vpnService;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from Android O, so older releases skip creating one and
        // channelName stays null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channelName = context.getString(R.string.channel_connection);
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    channelName,
                    NotificationManager.IMPORTANCE_LOW);

            // Configure the notification channel
            channel.setSound(null, null);
            notificationManager.createNotificationChannel(channel);
        }
    }

    @Override
    public long getUptime()
    {
        // Returns wall-clock time in milliseconds since the epoch, not time since boot.
        return System.currentTimeMillis();
    }

    @Override
    public void setVpnThread(Thread thread)
    {
        // Starts the given thread at once without keeping a reference to it.
        thread.start();
    }

    @Override
    public void handleIntent(Intent intent) {
        context.sendBroadcast(intent);
    }

    @Override
    public NetworkInfo getNetworkInfo(final int ownerUID)
    {
        ConnectivityManager connectivityManager
        = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager == null)
        {
            MMLogUtils.i("DownloadManager", "couldn't get connectivity " + "manager");

            return null;
        }

        return connectivityManager.getActiveNetworkInfo();
    }

    @Override
    public boolean hasPackagePermission(final int callerUID,
    final String packageName) throws PackageManager.NameNotFoundException
    {
        // True only when the named package is installed under exactly the caller's UID; an unknown
        // package name throws instead of returning false.
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);

        return (applicationInfo.uid == callerUID);
    }

    @Override
    public void stopVpn()
    {
        notificationManager.cancelAll();
    }

    @Override
    public Long getVpnId()
    {
    	return StorageInfo.getVpnId(context);
    }

    @Override
    public Long getLastVpnId()
    {
    	// Always null.
    	return null;
    }

    @Override
    public boolean isRunning() {

        ConnectivityManager connectivityManager
        = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager == null)
        {
            MMLogUtils.i("DownloadManager", "couldn't get connectivity " + "manager");

            return false;
        }

        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        // True only when the active network is of mobile type, and the method as a whole is true
        // only when that holds and the telephony service also reports roaming.
        boolean isWifiInUse = ((networkInfo != null) && (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE));
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return (isWifiInUse && telephonyManager.isNetworkRoaming()); 
    }

    @Override
    public void showNotification(long id, Notification notification) {
        // The long id is narrowed to int, so ids past the int range wrap, for example 4294967297
        // becomes 1; cancelNotification narrows the same way, so the same long id still reaches
        // the same notification.
        notificationManager.notify((int)id, notification);
    }

    @Override
    public void cancelNotification(long id) {
        notificationManager.cancel((int)id);
    }
}
