package unnamed;

import android.database.sqlite.SQLiteOpenHelper;

/**
 * The download provider's database, which VpnManager's cleanup closes when the session ends
 * (the provider opens it again on its next query).
 */
public final class DownloadStore {
    private static final DownloadStore INSTANCE = new DownloadStore();
    private SQLiteOpenHelper helper;

    public static DownloadStore getInstance() {
        return INSTANCE;
    }

    public void attach(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    public void close() {
        if (helper != null) {
            helper.close();
        }
    }
}
