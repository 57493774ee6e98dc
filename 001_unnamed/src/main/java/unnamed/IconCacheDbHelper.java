package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The database of IconCache: one row per app icon, keyed by package.
 */
public class IconCacheDbHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "iconcache.db";
    private static final int DB_VERSION = 1;

    public IconCacheDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE iconCache (iconPackage TEXT PRIMARY KEY, iconVersionCode TEXT, iconBlob BLOB,"
                + " iconlastupdate TEXT, inserttime TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS iconCache");
        onCreate(db);
    }
}
