/*
 * Mirrors the download provider's rows into an in-memory map keyed by download id, and keeps
 * notifications, native app download records and listeners in step with that map. A
 * ContentObserver on the provider URI, the constructor and resume all call startUpdateThread,
 * which raises isUpdating and creates an UpdateThread if none exists. Each pass re-queries the
 * provider under the downloads lock, updates known entries, reads new ones and drops vanished
 * ones. It then refreshes notifications, syncs NativeAppRegistry apps and sends a local broadcast.
 * The service monitor guards isUpdating and updateThread.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.os.Process;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.File;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class AppStoreDownloadService {
    public static final String ACTION_DOWNLOAD_CHANGE = "ACTION_APPSTORE_DOWNLOAD_CHANGE";

    public class UpdateThread extends Thread {
        public UpdateThread() {
            super("AppStore Download Service");
        }

        @Override
        public void run() {
            // Lowers this thread to background priority before the loop, because every pass runs a
            // content provider query.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            while (true) {
                // The flag check and reset use the same monitor that startUpdateThread takes. A
                // request made during a pass therefore sets isUpdating again and forces one more
                // loop instead of being lost.
                synchronized (AppStoreDownloadService.this) {
                    if (updateThread != this) {
                        throw new IllegalStateException(
                                "multiple UpdateThreads in DownloadService");
                    }
                    // No request has arrived since the last pass, so updateThread is cleared under
                    // the lock before exiting. The next startUpdateThread call then creates a new
                    // thread.
                    if (!isUpdating) {
                        updateThread = null;
                        return;
                    }
                    isUpdating = false;
                }
                synchronized (downloads) {
                    long now = storage.getUptime();

                    // Holds a copy of the known ids, and each row read below strikes its id from
                    // the set.
                    HashSet<Long> idSet = new HashSet<Long>(downloads.keySet());
                    Cursor cursor = context.getContentResolver().query(
                            DownloadStatusUtil.Status.CONTENT_URI, null,
                            "is_visible_in_downloads_ui=?",
                            new String[]{"0"}, null);

                    // A null cursor skips the rest of the pass. Because isUpdating was already
                    // cleared, the loop then exits unless another request arrived meanwhile.
                    if (cursor == null) {
                        continue;
                    }
                    try {
                        final DownloadInfo.DownloadInfoReader reader
                                = new DownloadInfo.DownloadInfoReader(context.getContentResolver(), cursor);
                        final int idColumn = cursor.getColumnIndexOrThrow("_id");
                        cursor.moveToFirst();
                        while (!cursor.isAfterLast()) {
                            final long id = cursor.getLong(idColumn);
                            idSet.remove(id);

                            DownloadInfo info = downloads.get(id);
                            if (info != null) {
                                // A known id refreshes the existing entry in place, and an unknown
                                // id reads a new DownloadInfo into the map.
                                handleDownloadChange(reader, info, now);
                            } else {
                                readDownload(reader, now);
                            }
                            cursor.moveToNext();
                        }
                    } finally {
                        // Closed even when a column lookup or row read throws.
                        cursor.close();
                    }

                    // IDs left over are no longer present in the provider.
                    for (Long id : idSet) {
                        deleteDownload(id);
                    }

                    Collection<DownloadInfo> values = downloads.values();
                    // Notifications, the package sync and the broadcast run only after the map is
                    // fully reconciled, so they see this pass's additions and deletions.
                    notifier.updateNotifications(values);
                    syncWithPackageDownloads(values);

                    broadcastChange();
                }
            }
        }
    }

    public class LongComparator implements Comparator<Long> {
        @Override
        public int compare(Long first, Long second) {
            // Plain ascending numeric order. For example, compare(3L, 7L) returns -1, so the
            // TreeMap iterates downloads from the lowest id upward.
            return first > second ? 1
                    : first < second ? -1
                    : 0;
        }
    }

    public class DownloadObserver extends ContentObserver {
        public DownloadObserver() {
            // new Handler() binds to the Looper of the thread constructing the service, so
            // onChange is delivered there. That thread must have a Looper.
            super(new Handler());
        }

        @Override
        public void onChange(final boolean selfChange) {
            // Every notification, selfChange included, only raises the update request, and the
            // work happens on the update thread.
            startUpdateThread();
        }
    }

    public VpnServiceHost storage;
    public static String TAG = "AppStoreDownloadObserver";
    private Context context;
    private boolean isUpdating;
    private Map<Long, DownloadInfo> downloads = new TreeMap<Long, DownloadInfo>(
            new LongComparator());
    private DownloadObserver observer;
    private DownloadNotifier notifier;

    public UpdateThread updateThread;

    public AppStoreDownloadService(Context context) {
        this.context = context;
        // storage receives a NotificationHelper here. It must be set before the DownloadNotifier
        // below, which takes it.
        if (null == storage) {
            this.storage = new NotificationHelper(context);
        }
        this.observer = new DownloadObserver();
        // Passing true for notifyForDescendants makes changes to URIs under CONTENT_URI trigger
        // onChange as well.
        this.context.getContentResolver().registerContentObserver(
                DownloadStatusUtil.Status.CONTENT_URI, true, this.observer
        );
        this.notifier = new DownloadNotifier(this.context, storage);
        // Requests the first pass so the map is filled without waiting for a provider change.
        startUpdateThread();
    }

    /**
     * Precondition: id must be a key of downloads, and the only caller passes ids taken from the
     * map's key set. A status of 192 becomes 490, any recorded local file is deleted, the
     * notification is cancelled and the entry is removed.
     */
    private void deleteDownload(long id) {
        DownloadInfo info = downloads.get(id);
        if (info.status == 192) {
            info.status = 490;
        }
        if (info.hasLocalFile != 0 && info.localPath != null) {
            new File(info.localPath).delete();
        }
        storage.cancelNotification(info.id);
        downloads.remove(info.id);
    }

    /**
     * Linear scan that returns the first entry with a matching id, or null. This makes
     * syncWithPackageDownloads cost apps times downloads.
     */
    private DownloadInfo findDownload(long id, Collection<DownloadInfo> downloads) {
        for (DownloadInfo info : downloads) {
            if (info.id == id) {
                return info;
            }
        }
        return null;
    }

    /**
     * Builds a DownloadInfo from the cursor's current row and stores it under its id, replacing
     * any entry with the same id.
     */
    private DownloadInfo readDownload(DownloadInfo.DownloadInfoReader reader, long now) {
        DownloadInfo di = reader.newDownloadInfo(context, storage);
        downloads.put(di.id, di);
        return di;
    }

    private void handleDownloadChange(DownloadInfo.DownloadInfoReader reader, DownloadInfo info, long now) {
        // The old values are captured before updateFromDatabase overwrites the fields, because
        // both tests below compare before with after.
        int oldVisibility = info.visibility;
        int oldStatus = info.status;

        reader.updateFromDatabase(info);

        // Example: visibility 1 before and 0 after, with a completed status, cancels the
        // notification. A status changing from not completed to completed also cancels it,
        // whatever the visibility.
        final boolean lostVisibility = oldVisibility == 1
                && info.visibility != 1
                && DownloadStatusUtil.Status.isStatusCompleted(info.status);

        final boolean justCompleted = !DownloadStatusUtil.Status.isStatusCompleted(oldStatus)
                && DownloadStatusUtil.Status.isStatusCompleted(info.status);
        if (lostVisibility || justCompleted) {
            storage.cancelNotification(info.id);
        }
    }

    /**
     * Only unregisters the observer, leaving any update pass already in progress to run on.
     */
    public void stopObserving() {
        context.getContentResolver().unregisterContentObserver(observer);
    }

    public void broadcastChange() {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_DOWNLOAD_CHANGE));
    }

    /**
     * Requests one pass, which picks up any provider changes that happened while the service was
     * not observing.
     */
    public void resume() {
        startUpdateThread();
    }

    private void startUpdateThread() {
        // A thread is created only when none exists. Otherwise raising isUpdating is enough to
        // make the running thread loop again. A new thread is handed to storage.setVpnThread.
        synchronized (this) {
            isUpdating = true;
            if (updateThread == null) {
                updateThread = new UpdateThread();
                storage.setVpnThread(updateThread);
            }
        }
    }

    /**
     * For each native app with download info whose id is still in the map, copies the status and
     * byte progress, and fills in the total size only while it is 0. If the id is gone, the record
     * is removed from AppInfoDb, detached from the app, and the app's install state is refreshed.
     * A null registry or app list skips the sync.
     */
    private void syncWithPackageDownloads(Collection<DownloadInfo> downloads) {
        NativeAppRegistry downloadManager = ArpConfig.getInstance().getNativeAppConfig();
        if (null != downloadManager) {
            List<NativeAppRegistry.NativeApp> nativeApps = downloadManager.getApps();
            if (nativeApps != null) {
                for (NativeAppRegistry.NativeApp app : nativeApps) {
                    NativeAppRegistry.NativeApp.DownloadInfo appDownloadInfo = app.getDownloadInfo();
                    if (appDownloadInfo == null) continue;

                    DownloadInfo info1 = findDownload(appDownloadInfo.getDownloadId(), downloads);
                    if (info1 != null) {
                        appDownloadInfo.setStatus(info1.status);
                        appDownloadInfo.updateProgress(info1.currentBytes);
                        if (appDownloadInfo.getTotalSize() == 0) {
                            appDownloadInfo.setTotalSize(info1.totalBytes);
                        }
                    } else {
                        AppInfoDb.getInstance()
                                .removeDownload(appDownloadInfo.getDownloadId());
                        app.setDownloadInfo(null);
                        app.refreshInstallState();
                    }
                }
            }
        }
    }
}
