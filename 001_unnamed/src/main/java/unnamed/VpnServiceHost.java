/*
 * Declares what a VPN service host must offer: showing and cancelling notifications by id, network
 * and package-permission queries, VPN ids and uptime, intent handling, worker-thread registration
 * and stopping the VPN.
 */
package unnamed;

import android.app.Notification;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.NetworkInfo;

public interface VpnServiceHost {
    void cancelNotification(long id);

    NetworkInfo getNetworkInfo(int networkType);

    Long getLastVpnId();

    long getUptime();

    Long getVpnId();

    void handleIntent(Intent intent);

    boolean hasPackagePermission(int uid, String packageName) throws PackageManager.NameNotFoundException;

    boolean isRunning();

    void setVpnThread(Thread thread);

    void showNotification(long id, Notification notification);

    void stopVpn();
}
