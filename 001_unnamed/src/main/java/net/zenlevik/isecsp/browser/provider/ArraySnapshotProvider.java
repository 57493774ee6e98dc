package net.zenlevik.isecsp.browser.provider;

import android.net.Uri;

/**
 * Where the browser's saved tab snapshots are found.
 */
public final class ArraySnapshotProvider {
    public static final String AUTHORITY = "net.zenlevik.isecsp.browser.snapshots";

    public static final class SnapshotColumns {
        public static final Uri URI = Uri.parse("content://" + AUTHORITY + "/snapshots");
    }

    private ArraySnapshotProvider() {
    }
}
