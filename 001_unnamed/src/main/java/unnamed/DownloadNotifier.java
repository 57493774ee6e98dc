/*
 * Turns a collection of download records into Android notifications. Active downloads are grouped
 * by groupKey into one ongoing progress notification per group, and finished visible downloads
 * each get their own notification. updateNotifications runs the grouped pass first and then the
 * completed pass. The groups map is cleared and rebuilt on each grouped pass. lastModifiedStore
 * keeps its entries across calls, so a group's timestamp stays fixed between updates. Every
 * notification is posted through systemFacade.showNotification.
 */
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import java.util.Collection;
import java.util.HashMap;

import net.zenlevik.isecsp.browser.R;
import net.zenlevik.isecsp.appstore.AppStoreReceiver;

public class DownloadNotifier {
    public Context context;
    private VpnServiceHost systemFacade;
    /**
     * Maps a group's notification id to the time first recorded for it; -1 from get means no time
     * has been stored yet.
     */
    private android.util.SparseLongArray lastModifiedStore = new android.util.SparseLongArray();

    /**
     * SQL selection text with the same ranges as isActive and isCompleted: status 100 to 199 is
     * active, and status 200 or more with visibility 1 is completed.
     */
    public static final String ACTIVE_WHERE = "(status >= '100') AND " + "(status <= '199') AND "
            + "(visibility IS NULL OR visibility == '0' OR visibility == '1')";
    public static final String COMPLETED_WHERE = "status >= '200' AND visibility == '1'";

    public static final String TAG = "DownloadNotification";

    /**
     * Filled by showGroupedNotifications with one DownloadGroup per distinct groupKey; a null
     * groupKey forms a single group of its own.
     */
    public HashMap<String, DownloadGroup> groups;

    public DownloadNotifier(Context ctx, VpnServiceHost s) {
        context = ctx;
        systemFacade = s;
        groups = new HashMap<>();
    }

    /**
     * Returns null rather than text when the total is unknown or zero; integer division floors, so
     * 999 of 1000 gives 99, not 100.
     */
    private static String buildPercentText(Context context, long totalBytes,
            long currentBytes) {
        if (totalBytes <= 0) {
            return null;
        }
        final int progress = (int) (currentBytes * 100 / totalBytes);
        return context.getString(R.string.download_percent, progress);
    }

    /**
     * Same arithmetic as buildPercentText but gives "" for an unknown total, and 1 of 3 gives
     * "33%".
     */
    private String buildPercentPlain(long totalBytes, long currentBytes) {
        if (totalBytes <= 0) {
            return "";
        }
        final long progress = currentBytes * 100 / totalBytes;
        return progress + "%";
    }

    /**
     * Return true if specific download is actively transferring.
     */
    private boolean isActive(DownloadInfo download) {
        // Any visibility other than 2 counts, so status 150 with visibility 0 is active.
        final int status = download.status;
        return (100 <= status && status < 200) && download.visibility != 2;
    }

    /**
     * Return true if specific download is finished, and has a notification to
     * display.
     */
    private boolean isCompleted(DownloadInfo download) {
        // Failed downloads also have status 200 or more, so they count as completed here;
        // showCompletedNotification tells failure and success apart.
        return (download.status >= 200) && (download.visibility == 1);
    }

    private void showGroupedNotifications(Collection<DownloadInfo> downloads) {
        int statusIcon;
        // Groups are built from scratch on each call so byte totals and counts are not added twice
        // across updates.
        groups.clear();
        for (final DownloadInfo download : downloads) {
            if (isActive(download)) {
                final String groupKey = download.groupKey;
                final long max = download.totalBytes;
                final long progress = download.currentBytes;
                final long id = download.id;
                String title = download.title;
                // Null and empty titles both fall back to the unknown-title string before being
                // stored in the group.
                if(title == null || title.length() == 0) {
                    title = context.getResources().getString(R.string.download_unknown_title);
                }

                DownloadGroup group;

                if(groups.containsKey(groupKey)) {
                    group = groups.get(groupKey);
                    group.addDownload(title, progress, max);
                } else {
                    // The first download seen for a key supplies the group's notification id,
                    // narrowed to int, and its description; later downloads only add bytes and
                    // titles.
                    group = new DownloadGroup();
                    group.notificationId = (int) id;
                    group.groupKey = groupKey;
                    group.singleDescription = download.description;

                    group.addDownload(title, progress, max);
                    groups.put(groupKey, group);
                }

                // The first download in the group with status 196 sets the warning text, and later
                // ones keep it; any text set here switches the group to the warning icon below.
                if(download.status == 196 && group.statusText == null) {
                    group.statusText = context.getResources().getString(R.string.notification_need_wifi_for_size);
                }

            }
        }

        for(DownloadGroup group : groups.values()) {
            boolean showPercent = false;
            final NotificationCompat.Builder builder;
            builder = new NotificationCompat.Builder(context, "channel_01");
            // The icon choice also drives the branch at the content text: the warning icon shows
            // statusText instead of a progress bar.
            statusIcon = (group.statusText != null) ? android.R.drawable.stat_sys_warning : android.R.drawable.stat_sys_download;

            builder.setSmallIcon(statusIcon);
            builder.setOngoing(true);

            // Reuse the time first recorded for this notification so its timestamp
            // stays the same across updates.
            long lastMod = lastModifiedStore.get(group.notificationId, -1);

            if (lastMod == -1) {
                lastMod = System.currentTimeMillis();
                lastModifiedStore.put(group.notificationId, lastMod);
            }
            builder.setWhen(lastMod);

            // One title is shown alone; two become "A<separator>B"; with five downloads the extras
            // string gets 3 (count minus the two titles shown).
            StringBuilder n = new StringBuilder(group.titles[0]);
            if (group.count > 1) {
                n.append(context.getString(R.string.notification_filename_separator));
                n.append(group.titles[1]);
                if (group.count > 2) {
                    n.append(context.getString(R.string.notification_filename_extras,
                            new Object[] { Integer.valueOf(group.count - 2) }));
                }
            } else {
                // Only a single-download group shows its description, and only then is a
                // percentage added to the notification.
                String desc = group.singleDescription;
                if (!TextUtils.isEmpty(desc)) {
                    builder.setContentText(desc);
                    showPercent = true;
                }
            }
            builder.setContentTitle(n);

            // Comparing the icon works because it was set to stat_sys_warning exactly when
            // statusText is non-null.
            if(statusIcon == android.R.drawable.stat_sys_warning) {
                builder.setContentText(group.statusText);
            } else {
                // A totalBytes of -1 means some size was unknown, which makes the bar
                // indeterminate. Totals beyond the int range are scaled to fit the bar.
                int barMax = (int) group.totalBytes;
                int barProgress = (int) group.currentBytes;
                if (group.totalBytes > Integer.MAX_VALUE) {
                    barMax = 10000;
                    barProgress = (int) (group.currentBytes * 10000 / group.totalBytes);
                }
                builder.setProgress(barMax, barProgress, group.totalBytes == -1);

                if(showPercent) {
                    // With a total of -1 buildPercentText returns null, so no percentage text is
                    // set.
                    builder.setContentInfo(buildPercentText(context, group.totalBytes, group.currentBytes));
                }
            }

            // Tapping broadcasts DOWNLOAD_LIST to AppStoreReceiver with the group's id in the URI
            // and whether several downloads are grouped.
            final Intent intent = new Intent("android.intent.action.DOWNLOAD_LIST");
            intent.setClassName(context.getPackageName(), AppStoreReceiver.class.getName());
            intent.setData(ContentUris.withAppendedId(DownloadStatusUtil.Status.CONTENT_URI, group.notificationId));
            intent.putExtra("multiple", group.count > 1);
            // All PendingIntents here use request code 0; they stay distinct because their intents
            // carry different data URIs.
            builder.setContentIntent(PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE));
            // Progress updates then replace the notification without sounding or vibrating again.
            builder.setOnlyAlertOnce(true);
            Notification notification = builder.build();
            systemFacade.showNotification(group.notificationId, notification);
        }

    }

    private void showCompletedNotifications(Collection<DownloadInfo> values) {
        for (final DownloadInfo download : values) {
            if (isCompleted(download)) {
                showCompletedNotification(download.id, download.title, download.status, download.destination, download.lastMod);
            }
        }
    }

    /**
     * Builds one finished-download notification: failure gives the failed caption and the list
     * action, success gives the list action for destination 5 and the open action otherwise.
     * Clearing the notification broadcasts DOWNLOAD_HIDE for the same URI. The long id is used as
     * given for the notification, unlike the int-narrowed group ids.
     */
    public void showCompletedNotification(long id, String title, int status, int destination,
            long lastMod) {
        final boolean failed = DownloadStatusUtil.Status.isFailed(status);

        final NotificationCompat.Builder builder;
        builder = new NotificationCompat.Builder(context, "channel_01");

        final String caption;
        final Intent intent;
        builder.setSmallIcon(android.R.drawable.stat_sys_download_done);
        if (title == null || title.length() == 0) {
            title = context.getResources().getString(R.string.download_unknown_title);
        }
        final Uri contentUri = ContentUris.withAppendedId(DownloadStatusUtil.Status.CONTENT_URI,
                id);

        if (failed) {
            caption = context.getResources().getString(R.string.notification_download_failed);
            intent = new Intent("android.intent.action.DOWNLOAD_LIST");
        } else {
            caption = context.getResources().getString(R.string.notification_download_complete);
            if (destination == 5) {
                intent = new Intent("android.intent.action.DOWNLOAD_LIST");
            } else {
                intent = new Intent("android.intent.action.DOWNLOAD_OPEN");
            }
        }

        intent.setClassName(context.getPackageName(), AppStoreReceiver.class.getName());
        intent.setData(contentUri);

        // Uses the download's own lastMod rather than lastModifiedStore, so completed
        // notifications show the record's time.
        builder.setWhen(lastMod);
        builder.setContentTitle(title);
        builder.setContentText(caption);
        builder.setContentIntent(PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE));
        Intent hideIntent = new Intent("android.intent.action.DOWNLOAD_HIDE");
        hideIntent.setClassName(context.getPackageName(), AppStoreReceiver.class.getName());
        hideIntent.setData(contentUri);
        builder.setDeleteIntent(PendingIntent.getBroadcast(context, 0, hideIntent, PendingIntent.FLAG_IMMUTABLE));

        builder.setOnlyAlertOnce(true);

        final Notification notification = builder.build();

        systemFacade.showNotification(id,notification);
    }

    /**
     * Grouped notifications are posted before completed ones on each call.
     */
    public void updateNotifications(Collection<DownloadInfo> values) {

        showGroupedNotifications(values);
        showCompletedNotifications(values);
    }


    /**
     * Accumulates bytes, a count and up to two titles for the active downloads sharing a groupKey.
     */
    public static class DownloadGroup {
        public int notificationId;
        public String groupKey;
        public String singleDescription;
        public long currentBytes = 0;
        public long totalBytes = 0;
        public int count = 0;
        public String[] titles = new String[2];
        public String statusText = null;

        /**
         * currentBytes always adds up, while totalBytes becomes -1 once any download has a size of
         * 0 or less and stays -1. For example, totals 100 and 200 give 300, and a third one with 0
         * gives -1. Every call raises count, but only the first two titles are kept.
         */
        public void addDownload(String title, long downloadCurrentByets, long downloadTotalBytes) {
            currentBytes += downloadCurrentByets;
            if(downloadTotalBytes > 0 && totalBytes != -1) {
                totalBytes += downloadTotalBytes;
            } else {
                totalBytes = -1;
            }
            if(count < 2) {
                titles[count] = title;
            }
            count++;
        }
    }
}
