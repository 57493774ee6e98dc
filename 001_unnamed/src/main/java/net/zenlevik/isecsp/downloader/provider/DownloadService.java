package net.zenlevik.isecsp.downloader.provider;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import unnamed.DownloadInfo;
import unnamed.DownloadQueue;
import unnamed.DownloadStatusUtil;
import unnamed.NotificationHelper;
import unnamed.VpnManager;

/**
 * Keeps the downloads going: on each start it queues every pending row of the download provider
 * that DownloadQueue does not hold yet.
 */
public class DownloadService extends Service {
    private static final int FOREGROUND_ID = Integer.MAX_VALUE;

    /** Queues the pending rows not queued yet; each fetch starts when DownloadQueue has room. */
    public static void startPending(Context context) {
        Cursor cursor = context.getContentResolver().query(DownloadStatusUtil.Status.CONTENT_URI, null,
                DownloadStatusUtil.Status.COLUMN_STATUS + " = ?",
                new String[]{String.valueOf(DownloadStatusUtil.Status.STATUS_PENDING)}, null);
        if (cursor == null) {
            return;
        }
        try {
            DownloadInfo.DownloadInfoReader reader = new DownloadInfo.DownloadInfoReader(context.getContentResolver(), cursor);
            while (cursor.moveToNext()) {
                DownloadInfo info = reader.newDownloadInfo(context.getApplicationContext(), null);
                if (!DownloadQueue.getInstance().isQueued(info.id)) {
                    DownloadQueue.getInstance().enqueue(info);
                }
            }
        } finally {
            cursor.close();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        VpnManager.downloadServiceStarted = true;
        if (Build.VERSION.SDK_INT >= 26) {
            new NotificationHelper(this);
            startForeground(FOREGROUND_ID, new NotificationCompat.Builder(this, NotificationHelper.CHANNEL_ID)
                    .setSmallIcon(android.R.drawable.stat_sys_download).build());
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startPending(this);
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        VpnManager.downloadServiceStarted = false;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
