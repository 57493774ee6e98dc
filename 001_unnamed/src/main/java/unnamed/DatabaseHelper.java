package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The database of TrafficDBProvider: the tables of ProviderContract (portals, users, traffic, passwords, images). */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "traffic.db";
    private static final int DATABASE_VERSION = 1;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + ProviderContract.PortalsTable.TABLE_NAME + " ("
                + ProviderContract.PortalsTable._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + ProviderContract.PortalsTable.PORTAL + " TEXT)");
        db.execSQL("CREATE TABLE " + ProviderContract.UsersTable.TABLE_NAME + " ("
                + ProviderContract.UsersTable._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + ProviderContract.UsersTable.PORTAL_ID + " INTEGER, "
                + ProviderContract.UsersTable.LOGIN_TYPE + " INTEGER, "
                + ProviderContract.UsersTable.USER_VALUE + " TEXT)");
        db.execSQL("CREATE TABLE " + ProviderContract.TrafficTable.TABLE_NAME + " ("
                + ProviderContract.TrafficTable._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + ProviderContract.TrafficTable.START_DATE + " INTEGER, "
                + ProviderContract.TrafficTable.END_DATE + " INTEGER, "
                + ProviderContract.TrafficTable.USER_ID + " INTEGER, "
                + ProviderContract.TrafficTable.NET_TYPE + " INTEGER, "
                + ProviderContract.TrafficTable.RECEIVED + " INTEGER, "
                + ProviderContract.TrafficTable.SENT + " INTEGER)");
        db.execSQL("CREATE TABLE " + ProviderContract.PasswordsTable.TABLE_NAME + " ("
                + ProviderContract.PasswordsTable._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + ProviderContract.PasswordsTable.USER_ID + " INTEGER, "
                + ProviderContract.PasswordsTable.USER_PWD + " TEXT, "
                + ProviderContract.PasswordsTable.AUTH_SERVER + " TEXT, "
                + ProviderContract.PasswordsTable.METHOD + " TEXT)");
        db.execSQL("CREATE TABLE " + ProviderContract.TouchIcons.TABLE_NAME + " (url_key TEXT PRIMARY KEY, touch_icon BLOB)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
