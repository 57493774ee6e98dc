package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.StatFs;
import android.webkit.WebStorage;

import java.io.File;

import net.zenlevik.isecsp.browser.BrowserPreferencesPage;
import net.zenlevik.isecsp.browser.R;
import net.zenlevik.isecsp.browser.preferences.WebsiteSettingsFragment;

/**
 * Manages web storage and application cache quotas based on available disk space.
 */
public class AppCacheQuotaManager {
    public final static long MEGABYTE = 1024 * 1024;
    public final static long HALF_MEGABYTE = MEGABYTE / 2;
    public final static long MAX_QUOTA_BYTES = 3 * MEGABYTE;
    private final static int MAX_QUOTA_STEP = 1;
    private final static String CACHE_DIR_NAME = "browser";

    // Check that internal browser behavior is as expected
    private static final boolean STRICT_CHECKS = true;

    // Enable logging
    private static final boolean DEBUG_LOGGING = false;

    private final Context context;

    private DiskInfo diskInfo;

    // Reserved size
    private long reservedSize;

    // Disk space available to web storage.
    private final long totalSize;

    // Delay in milliseconds between notifications of
    // the user running out of disk space.
    private final static long NOTIFICATION_INTERVAL_MS = 5 * 60 * 1000;

    // Time delay in milliseconds to show first notification on the notification bar.
    private final static long INITIAL_NOTIFICATION_DELAY_MS = 3000;

    // Timestamp for when the last notification was shown.
    private static long lastNotificationTime = -1;

    /**
     * The disk quota is computed once here, so later changes in free disk space never reach
     * totalSize. The starting reservation is a quarter of that quota, or the current application
     * cache size if that is larger.
     */
    public AppCacheQuotaManager(Context context, DiskInfo diskInfo, AppCacheInfo appCacheInfo) {
        this.context = context.getApplicationContext();
        this.diskInfo = diskInfo;

        totalSize = getDiskQuota();

        // Initial setting for reserved size
        reservedSize = Math.max(this.totalSize / 4, appCacheInfo.getSize());
    }

    /**
     * Interface for reporting the file usage of the application cache.
     */
    public interface AppCacheInfo {
        long getSize();
    }

    public interface DiskInfo {
        long getTotalBytes();
        long getAvailableBytes();
    }

    /**
     * All figures come from the StatFs state read when this object is built.
     */
    public static class StatFsDiskInfo implements DiskInfo {

        private StatFs statFs;

        public StatFsDiskInfo(String path) {
            statFs = new StatFs(path);
        }

        @Override
        public long getTotalBytes() {
            // The cast to long comes before the multiply, so the product does not overflow int on
            // volumes over 2 GB.
            return (long) statFs.getBlockCount() * statFs.getBlockSize();
        }

        @Override
        public long getAvailableBytes() {
            return (long) statFs.getAvailableBlocks() * statFs.getBlockSize();
        }

    }

    /**
     * Support for measuring size of application cache.
     */
    public static class AppCacheDbInfo implements AppCacheInfo {

        private final static String DB_FILE_NAME = "ApplicationCache.db";

        private String basePath;

        public AppCacheDbInfo(String basePath) {
            this.basePath = basePath;
        }

        @Override
        public long getSize() {
            // File.length() returns 0 when the file does not exist, so a missing database counts
            // as an empty cache.
            File databaseFile = new File(basePath + File.separator + DB_FILE_NAME);
            return databaseFile.length();
        }

    }

    /**
     * Returns 0 for inconsistent input or results under 1 MB, otherwise a whole number of
     * megabytes. Example: a 16384 MB volume with 2048 MB free gives elevation 4, n = 16384 MB / 32
     * = 512 MB, half the free space is 1024 MB, so the step is 512 MB.
     */
    public static long calculateQuotaStep(long fileSystemSizeBytes, long availableBytes) {
        if (fileSystemSizeBytes <= 0 || availableBytes <= 0 || availableBytes > fileSystemSizeBytes) {
            // Something is seriously wrong. Try not to make it worse.
            return 0;
        }

        // Scale the file system size down by a power of two that grows with
        // its order of magnitude in megabytes.
        long fss = fileSystemSizeBytes / MEGABYTE;
        // This is the number of decimal digits in the size in megabytes, minus one. Below 1 MB,
        // log10(0) is negative infinity, but the step still ends under 1 MB, so 0 is returned.
        int elevation = (int) (Math.floor(Math.log10(fss)));
        // 2 << elevation is 2 to the power elevation + 1, e.g. 32 for elevation 4.
        long n = (long) (fileSystemSizeBytes / (2 << elevation));

        // Take the smaller of the scaled size and half of the available space
        long step = (long) Math.min(n, Math.floor(availableBytes / 2L));
        // Steps under 1 MB give 0. Larger steps are rounded up to whole megabytes, e.g. 1.5 MB
        // becomes 2 MB.
        if (step < MEGABYTE) {
            // Do not bother with sizes smaller than 1MB
            return 0;
        }

        // Round UP to nearest MB
        return ((step / MEGABYTE) + ((step % MEGABYTE == 0) ? 0 : 1)) * MEGABYTE;
    }

    private long getDiskQuota() {
        long diskAvailable = diskInfo.getAvailableBytes();
        long diskTotal = diskInfo.getTotalBytes();
        return calculateQuotaStep(diskTotal, diskAvailable);
    }

    /**
     * Backdates the last notification, so the interval check lets the next warning through after
     * about 3 seconds instead of 5 minutes. The timestamp is static, so this applies to every
     * instance.
     */
    public static void resetNotificationTimer() {
        // Reset the last notification time to the initial notification delay.
        lastNotificationTime = (System.currentTimeMillis() - NOTIFICATION_INTERVAL_MS) +
            INITIAL_NOTIFICATION_DELAY_MS;
    }

    /**
     * Shows a notification to user warning that the application cache has exceeded
     * the storage allotment and will not work as expected.
     */
    private void showOutOfSpaceNotification() {
        // -1 means no warning has been shown yet, so the first one is not delayed.
        if(lastNotificationTime == -1 || (System.currentTimeMillis()-lastNotificationTime)>NOTIFICATION_INTERVAL_MS){
            CharSequence title = context.getString(
                    R.string.webstorage_outofspace_notification_title);
            CharSequence text = context.getString(
                    R.string.webstorage_outofspace_notification_text);

            final long when = System.currentTimeMillis();

            final Intent notificationIntent = new Intent(context, BrowserPreferencesPage.class);
            final String showFragment = ":android:show_fragment";
            final String websiteSettings = WebsiteSettingsFragment.class.getName();
            notificationIntent.putExtra(showFragment, websiteSettings);
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                    notificationIntent, PendingIntent.FLAG_IMMUTABLE);
            int drawableId = android.R.drawable.stat_sys_warning;

            Notification notification = new Notification.Builder(context)
                    .setSmallIcon(drawableId)
                    .setTicker(title)
                    .setWhen(when)
                    .setContentTitle(title)
                    .setContentText(text)
                    .build();
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            notification.contentIntent = contentIntent;

            final NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                // Show new notification
                final int uniqueId = 1;
                // The timestamp only moves when a notification is actually posted, so without a
                // NotificationManager the next call tries again.
                lastNotificationTime = System.currentTimeMillis();
                // A fixed id makes each new warning replace the previous one instead of stacking.
                notificationManager.notify(uniqueId, notification);
            }
        }

    }

    public long getReservedSize() {
        return reservedSize;
    }

    /**
     * Free space here also leaves out reservedSize. A site's first request gets its whole estimate
     * or nothing. Later requests grow the quota by the estimate, or by at most 1 MB when there is
     * none, and leave it unchanged when that does not fit.
     */
    public void onExceededQuota(String url, String databaseIdentifier, long currentQuota,
            long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
        // Free space available
        long freeSpaceAvailable = totalSize - totalUsedQuota - reservedSize;

        if (freeSpaceAvailable <= 0) {
            if (totalUsedQuota > 0) {
                // This warning is only relevant if some quota has been used
                showOutOfSpaceNotification();
            }
            // No space available, set quota to be equal to current
            quotaUpdater.updateQuota(currentQuota);
            return;
        }

        long newQuota;
        if (currentQuota == 0) {
            // This site requested quota for the first time: grant the
            // estimated size only if it fits entirely.
            if (freeSpaceAvailable >= estimatedSize) {
                newQuota = estimatedSize;
            } else {
                newQuota = 0;
            }
        } else {
            // This is a subsequent request from an existing site
            long quotaRequest = estimatedSize;
            // freeSpaceAvailable is positive at this point, so the capped 1 MB request always
            // fits.
            if (quotaRequest == 0) {
                // Without an estimate, ask for at most one megabyte more
                quotaRequest = Math.min(MEGABYTE, freeSpaceAvailable);
            }
            newQuota = currentQuota;
            if (quotaRequest <= freeSpaceAvailable) {
                newQuota = currentQuota + quotaRequest;
            }
        }

        quotaUpdater.updateQuota(newQuota);
    }

    /**
     * A database request needs its size plus 0.5 MB on top of the existing reservation. On success
     * the reservation grows by that amount and the updater receives the whole new reservation,
     * e.g. 4 MB reserved plus a 1 MB database gives 5.5 MB.
     */
    public void onDatabaseQuotaRequest(long databaseSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
        // Free space available
        long freeSpaceAvailable = totalSize - totalUsedQuota;

        long reserved = reservedSize;
        long quotaRequest = databaseSize + HALF_MEGABYTE;

        // Now see if this quota request can be met
        if (freeSpaceAvailable - reserved < quotaRequest) {
            if (totalUsedQuota > 0) {
                // Only relevant to warn the user if an existing storage API
                // quota has already been previously consumed.
                showOutOfSpaceNotification();
            }
            // A refused request is answered with a quota of 0, not the current one.
            quotaUpdater.updateQuota(0);
            return;
        }

        reservedSize = reserved + quotaRequest;
        quotaUpdater.updateQuota(reservedSize);
    }

}
