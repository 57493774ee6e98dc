/*
 * Keeps a browser's saved instance state in a parcel file under the app cache directory and hands
 * it back to the controller when the browser starts again. Saving takes two hops. scheduleSave
 * posts a delayed task on the main handler that asks the controller for a bundle. The worker
 * handler then writes that bundle to a journal file and renames it over the state file.
 * requestSave and restore coordinate through the saveInProgress and hasSavedState flags under this
 * object's monitor, so restore waits for a worker-side load to finish before reading pendingState,
 * while a timestamp kept in SettingsStore decides whether the file is read at all.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;

import com.android.common.utils.MMLogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BrowserStateRecovery {
    private static final String TAG = "BrowserCrashRecovery";
    private static final boolean DEBUG = false;
    /**
     * Single shared instance: create() builds it once and afterwards only swaps the controller.
     */
    private static BrowserStateRecovery instance;
    /**
     * 5 * 60 * 1000 = 300000 ms. loadState reads the file only when the last recorded save is
     * older than this or a recovery is flagged pending.
     */
    private static final long STATE_MAX_AGE_MS = 5 * 60 * 1000L;
    public static final String STATE_FILE_NAME = "browser_state.parcel";
    private static final int BUFFER_SIZE = 4096;
    private static final long POST_DELAY_MS = 500;

    /**
     * Codes handled on the worker looper: MSG_SAVE writes the bundle in msg.obj, MSG_DELETE
     * removes the state file, and MSG_COMMIT loads the file into pendingState.
     */
    private static final int MSG_SAVE = 1;
    private static final int MSG_DELETE = 2;
    private static final int MSG_COMMIT = 3;

    private Context appContext;
    private BrowserController controller;

    private Handler workHandler;
    private Handler mainHandler;

    /**
     * Guarded by this object's monitor: requestSave sets it, the worker clears it after its load,
     * and restore waits on it.
     */
    private boolean saveInProgress = false;
    private boolean hasSavedState = false;
    /**
     * Written by the worker thread or by restore itself, then handed to controller.startWithState
     * and cleared straight afterwards.
     */
    private Bundle pendingState = null;
    private Runnable saveStateRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // The bundle is built on the thread mainHandler runs on; only the file write moves
                // to the worker.
                Bundle bundle = controller.createSaveState();
                Message message = Message.obtain(workHandler, MSG_SAVE, bundle);
                message.sendToTarget();
                // Drops any copies of this runnable still queued, so several scheduleSave calls
                // inside the 500 ms window end in a single save.
                mainHandler.removeCallbacks(saveStateRunnable);
            } catch (Throwable e) {
                MMLogUtils.i(TAG, "Failed to save state, e: " + e.toString());
            }
        }
    };

    private BrowserStateRecovery(BrowserController controller) {
        this.controller = controller;
        appContext = controller.getContext().getApplicationContext();

        // The no-argument Handler binds to the calling thread's looper, so the constructor needs a
        // thread with a looper, and saveStateRunnable later runs on that same thread.
        mainHandler = new Handler();
        final Looper workLooper = LooperProvider.getLooper();
        workHandler = new Handler(workLooper) {

            @Override
            public void handleMessage(Message msg) {
                switch(msg.what) {
                    case MSG_COMMIT:
                        pendingState = loadState();
                        // The flags change under the monitor and notifyAll wakes restore, which
                        // loops on saveInProgress.
                        synchronized(BrowserStateRecovery.this) {
                            saveInProgress = false;
                            hasSavedState = true;
                            BrowserStateRecovery.this.notifyAll();
                        }
                        break;
                    case MSG_DELETE:
                        // Deleting on the worker keeps the delete in order behind any MSG_SAVE
                        // already queued on the same looper.
                        File stateFile = new File(appContext.getCacheDir(), STATE_FILE_NAME);
                        if (stateFile.exists()) {
                            stateFile.delete();
                        }
                        break;
                    case MSG_SAVE:
                        Bundle bundle = (Bundle)msg.obj;
                        saveState(bundle);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Get the singleton instance of the class
     * @return the singleton instance, or null if it was not created yet
     */
    public static BrowserStateRecovery getInstance() {
        return instance;
    }

    /**
     * Create the browser crash recovery singleton and return the singleton
     * @param controller The BrowserController
     * @return BrowserStateRecovery singleton
     */
    public static BrowserStateRecovery create(BrowserController controller) {
        // A later create() with a new controller keeps the existing handlers and context and only
        // replaces the controller.
        if (instance == null) {
            instance = new BrowserStateRecovery(controller);
        } else {
            instance.controller = controller;
        }
        return instance;
    }

    /**
     * Load the SavedInstanceState(SIS) object from the state file
     * @return SIS bundle, or null if nothing could be recovered
     */
    private synchronized Bundle loadState() {
        // Returns null without touching the file while the last save is under five minutes old and
        // no recovery is pending. For example, a save at T followed by a load at T+60000 skips the
        // file.
        if (!isStateStale()) return null;

        // The pending flag is cleared before reading, so a read that fails does not leave it set.
        SettingsStore.getInstance().setRecoveryPending(false);
        // Recover from file
        FileInputStream is = null;
        Parcel parcel = Parcel.obtain();
        try {
            File stateFile = new File(appContext.getCacheDir(), STATE_FILE_NAME);
            is = new FileInputStream(stateFile);
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] bytes = new byte[BUFFER_SIZE];
            int n = 0;
            // Reads in 4096-byte chunks until read returns -1 at end of file; the whole file sits
            // in memory before it is unmarshalled.
            while ((n = is.read(bytes)) > 0) {
                output.write(bytes, 0, n);
            }
            byte[] data = output.toByteArray();
            parcel.unmarshall(data, 0, data.length);
            // unmarshall leaves the position at the end of the data, so it is rewound before
            // readBundle.
            parcel.setDataPosition(0);

            Bundle bundle = parcel.readBundle();

            // An empty bundle is not recovered
            if (bundle != null && !bundle.isEmpty()) {
                return bundle;
            }
        } catch (FileNotFoundException fileNotFound) {
        } catch (Throwable e) {
            // A missing file ends in the empty FileNotFoundException branch; any other failure,
            // such as an unreadable parcel, is logged, and both paths return null.
            MMLogUtils.i(TAG, "Failed to recover state, e: " + e.toString());
        } finally {
            parcel.recycle();
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {}
            }
        }
        return null;
    }

    /**
     * Check if the last save is older than the maximum age or a recovery is pending
     * @return true if the saved state may be loaded
     */
    private boolean isStateStale() {
        SettingsStore settings = SettingsStore.getInstance();
        long lastSave = settings.getLastSaveTime();
        long now = System.currentTimeMillis();

        // A lastSave of 0, as clearState records, makes the difference far larger than five
        // minutes, so a cleared timestamp always allows a load.
        return now - lastSave > STATE_MAX_AGE_MS || settings.isRecoveryPending();
    }

    /**
     * Record the last state saving time
     * @param time the milliseconds long
     */
    private void recordSaveTime(long time) {
        SettingsStore settings = SettingsStore.getInstance();
        settings.setLastSaveTime(time);
    }

    public void scheduleSave() {
        mainHandler.postDelayed(saveStateRunnable, POST_DELAY_MS);
    }

    public void clearState() {
        workHandler.sendEmptyMessage(MSG_DELETE);
        // Recording zero makes the next loadState age test pass.
        recordSaveTime(0L);
    }

    public void requestSave() {
        synchronized(this) {
            // A request made while one is outstanding is ignored, so at most one MSG_COMMIT is
            // queued at a time.
            if (saveInProgress) return;
            saveInProgress = true;
        }
        workHandler.sendEmptyMessage(MSG_COMMIT);
    }

    public void restore(Intent intent) {
        synchronized(this) {
            // The wait sits in a loop so it re-checks after every wakeup; interrupts are swallowed
            // and the wait resumes.
            while (saveInProgress) {
                try {
                    wait();
                } catch (InterruptedException e) {}
            }
        }
        // If no worker load has completed, restore reads the file on the calling thread.
        if (!hasSavedState) {
            pendingState = loadState();
        }
        // A recovered bundle stamps the current time, so loadState skips the file for the next
        // five minutes unless a recovery is pending. When nothing was recovered, zero is stored.
        recordSaveTime(pendingState != null ? System.currentTimeMillis() : 0L);
        controller.startWithState(pendingState, intent);
        pendingState = null;
    }

    /**
     * Synchronized on the same monitor as loadState, so a write and a read of the state file never
     * overlap.
     */
    public synchronized void saveState(Bundle bundle) {
        Parcel parcel = Parcel.obtain();
        FileOutputStream fos = null;
        try {
            bundle.writeToParcel(parcel, 0);
            // Write to a journal file first, then move it over the state file
            File journal = new File(appContext.getCacheDir(), STATE_FILE_NAME + ".journal");
            fos = new FileOutputStream(journal);
            fos.write(parcel.marshall());
            // The stream is closed before the rename so all bytes are flushed to the journal
            // first.
            fos.close();
            File realFile = new File(appContext.getCacheDir(), STATE_FILE_NAME);
            // If the first rename fails, the old state file is deleted and the rename is tried
            // once more.
            if (!journal.renameTo(realFile)) {
                realFile.delete();
                journal.renameTo(realFile);
            }
        } catch (Throwable e) {
            MMLogUtils.i(TAG, "Failed to save persistent state, e: " + e.toString());
        } finally {
            parcel.recycle();
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {}
            }
        }
    }
}
