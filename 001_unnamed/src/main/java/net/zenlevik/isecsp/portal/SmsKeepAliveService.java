/*
 * Keeps an ongoing low-priority foreground notification and a partial wake lock in place between a
 * start and a stop request. The static startKeepAlive and stopKeepAlive helpers send ACTION_START
 * or ACTION_STOP intents. onStartCommand then either brings up the notification and wake lock, or
 * tears both down and stops the service. The static isRunning flag is shared between the helpers
 * and the service instance, and it lets a stop be skipped when no start was made.
 */
package net.zenlevik.isecsp.portal;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;

import androidx.core.app.NotificationCompat;

import net.zenlevik.isecsp.browser.R;

/**
 * Foreground service that keeps the process alive while the SMS input dialog is shown.
 */
public class SmsKeepAliveService extends Service {
    private static final String TAG = "SmsKeepAliveService";
    private static final String CHANNEL_ID = "sms_keep_alive_channel";
    private static final int NOTIFICATION_ID = 9100;
    private static final String ACTION_START = "net.zenlevik.isecsp.portal.action.SMS_KEEP_ALIVE_START";
    private static final String ACTION_STOP = "net.zenlevik.isecsp.portal.action.SMS_KEEP_ALIVE_STOP";

    /**
     * Written from both the static helpers and the service callbacks, hence volatile.
     */
    private static volatile boolean isRunning = false;

    private PowerManager.WakeLock wakeLock;

    @Override
    public void onCreate() {
        super.onCreate();
        createNotificationChannel();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, as delivered when the system restarts a sticky service, is treated as a
        // start.
        String action = intent != null ? intent.getAction() : ACTION_START;
        if (ACTION_STOP.equals(action)) {
            releaseWakeLock();
            // The wake lock is released first; then the notification is removed and the service
            // stops itself.
            stopForeground(STOP_FOREGROUND_REMOVE);
            stopSelf();
            isRunning = false;
            return START_NOT_STICKY;
        }

        isRunning = true;
        // On Android O and later, a service started with startForegroundService must call
        // startForeground promptly, so this step comes before the wake lock.
        startForegroundNotification();
        acquireWakeLock();
        // Sticky, so the system may recreate the service after killing it; that restart arrives
        // with a null intent.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        releaseWakeLock();
        isRunning = false;
        super.onDestroy();
    }

    public static void startKeepAlive(Context context) {
        Intent intent = new Intent(context, SmsKeepAliveService.class);
        intent.setAction(ACTION_START);
        // Marked before the service runs, so a stop issued before onStartCommand is still sent.
        isRunning = true;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }
        } catch (Exception ignored) {
            // If the start call throws, the flag is cleared so a later stopKeepAlive sends
            // nothing.
            isRunning = false;
        }
    }

    /**
     * The stop is sent through startService with ACTION_STOP, so onStartCommand does the tear-down
     * inside the service.
     */
    public static void stopKeepAlive(Context context) {
        if (!isRunning) return;
        Intent intent = new Intent(context, SmsKeepAliveService.class);
        intent.setAction(ACTION_STOP);
        try {
            context.startService(intent);
        } catch (Exception ignored) {

        }
    }

    private void startForegroundNotification() {
        Notification notification = buildNotification();
        // The data-sync foreground type is passed on Android Q and later. The fixed
        // NOTIFICATION_ID means repeated starts replace one notification rather than adding more.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
        } else {
            startForeground(NOTIFICATION_ID, notification);
        }
    }

    private Notification buildNotification() {
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle(getString(R.string.sms_keep_alive_title))
                .setContentText(getString(R.string.sms_keep_alive_text))
                .setSmallIcon(R.drawable.logo_android_statusbar)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setAutoCancel(false)
                .build();
    }

    private void createNotificationChannel() {
        // Channels exist only from Android O on. The channel is created in onCreate, so it is in
        // place before the first notification uses CHANNEL_ID.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;
        NotificationChannel channel = new NotificationChannel(
                CHANNEL_ID,
                getString(R.string.sms_keep_alive_channel_name),
                NotificationManager.IMPORTANCE_LOW
        );
        channel.setDescription(getString(R.string.sms_keep_alive_channel_desc));
        channel.setShowBadge(false);

        NotificationManager nm = getSystemService(NotificationManager.class);
        if (nm != null) {
            nm.createNotificationChannel(channel);
        }
    }

    @SuppressLint("WakelockTimeout")
    private void acquireWakeLock() {
        // A lock that is already held is kept, so repeated start commands do not stack locks.
        if (wakeLock != null && wakeLock.isHeld()) return;

        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (pm == null) return;

        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "SmsInputDialog::SmsKeepAliveWakeLock");
        // Not reference counted, so one release frees it however many times acquire ran.
        wakeLock.setReferenceCounted(false);
        // 设置超时时间（5分钟），超时后系统会自动释放
        wakeLock.acquire(5 * 60 * 1000L);
    }

    private void releaseWakeLock() {
        if (wakeLock != null && wakeLock.isHeld()) {
            try {
                wakeLock.release();
            } catch (Exception ignored) {
            }
        }
        // Cleared so that the next acquire builds a fresh lock.
        wakeLock = null;
    }
}
