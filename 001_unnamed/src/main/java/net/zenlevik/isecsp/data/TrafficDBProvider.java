package net.zenlevik.isecsp.data;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import unnamed.DatabaseHelper;
import unnamed.ProviderContract;
import unnamed.TextHelpers;

public class TrafficDBProvider extends ContentProvider {
    public static final String CURSOR_DIR_PREFIX = "vnd.android.cursor.dir/";
    public static final String CURSOR_ITEM_PREFIX = "vnd.android.cursor.item/";
    public static final int PASSWORDS_CODE = 3;
    public static final int PASSWORD_ITEM_CODE = 103;
    public static final int PORTALS_CODE = 0;
    public static final int PORTAL_ITEM_CODE = 100;
    public static final int TRAFFIC_CODE = 2;
    public static final int TRAFFIC_ITEM_CODE = 102;
    public static final String[] TABLE_NAMES = {"portals", "users", "traffic", "passwords", "images"};
    public static final int USERS_CODE = 1;
    public static final int USER_ITEM_CODE = 101;
    private static final UriMatcher uriMatcher = new UriMatcher(-1);
    private SQLiteOpenHelper dbHelper;

    static {
        uriMatcher.addURI("net.zenlevik.isecsp.data", "portals", 0);
        uriMatcher.addURI("net.zenlevik.isecsp.data", "portals/#", 100);
        uriMatcher.addURI("net.zenlevik.isecsp.data", "users", 1);
        uriMatcher.addURI("net.zenlevik.isecsp.data", "users/#", 101);
        uriMatcher.addURI("net.zenlevik.isecsp.data", "traffic", 2);
        uriMatcher.addURI("net.zenlevik.isecsp.data", "traffic/#", 102);
        uriMatcher.addURI("net.zenlevik.isecsp.data", "passwords", 3);
        uriMatcher.addURI("net.zenlevik.isecsp.data", "passwords/#", 103);
        uriMatcher.addURI("net.zenlevik.isecsp.data", "images", 4);
    }

    private int deleteFromTable(SQLiteDatabase db, int match, String where, String[] whereArgs) {
        return db.delete(TABLE_NAMES[match], where, whereArgs);
    }

    private int deleteById(Uri uri, SQLiteDatabase db, int match, String where, String[] whereArgs) {
        StringBuilder stringBuilder = new StringBuilder();
        if (!(where == null || where.length() <= 0)) {
            stringBuilder.append("( ");
            stringBuilder.append(where);
            stringBuilder.append(" ) AND ");
        }
        return db.delete(TABLE_NAMES[match % 100], TextHelpers.appendTwo(stringBuilder, "_id = ", (String) uri.getPathSegments().get(1)), whereArgs);
    }

    private int updateTable(SQLiteDatabase db, int match, ContentValues values, String where, String[] whereArgs) {
        return db.update(TABLE_NAMES[match], values, where, whereArgs);
    }

    private int updateById(Uri uri, SQLiteDatabase db, int match, ContentValues values, String where, String[] whereArgs) {
        StringBuilder stringBuilder = new StringBuilder();
        if (!(where == null || where.length() <= 0)) {
            stringBuilder.append("( ");
            stringBuilder.append(where);
            stringBuilder.append(" ) AND ");
        }
        return db.update(TABLE_NAMES[match % 100], values, TextHelpers.appendTwo(stringBuilder, "_id = ", (String) uri.getPathSegments().get(1)), whereArgs);
    }

    public SQLiteDatabase getReadDatabase() {
        return this.dbHelper.getReadableDatabase();
    }

    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        SQLiteDatabase writableDatabase = this.dbHelper.getWritableDatabase();
        int match = uriMatcher.match(uri);
        if (match != 0 && match != 1 && match != 2 && match != 3) {
            switch (match) {
                case 100:
                case 101:
                case 102:
                case 103:
                    deleteById(uri, writableDatabase, match, where, whereArgs);
                    break;
                default:
                    throw new IllegalArgumentException("Unknown URL");
            }
        } else {
            deleteFromTable(writableDatabase, match, where, whereArgs);
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        int match = uriMatcher.match(uri);
        if (match != 0) {
            if (match != 1) {
                if (match != 2) {
                    if (match != 3) {
                        switch (match) {
                            case 100:
                                return "vnd.android.cursor.item/net.zenlevik.isecsp.data/portals";
                            case 101:
                                return "vnd.android.cursor.item/net.zenlevik.isecsp.data/users";
                            case 102:
                                return "vnd.android.cursor.item/net.zenlevik.isecsp.data/traffic";
                            case 103:
                                return "vnd.android.cursor.item/net.zenlevik.isecsp.data/passwords";
                            default:
                                throw new IllegalArgumentException("Unknown URL");
                        }
                    }
                    return "vnd.android.cursor.dir/net.zenlevik.isecsp.data/passwords";
                }
                return "vnd.android.cursor.dir/net.zenlevik.isecsp.data/traffic";
            }
            return "vnd.android.cursor.dir/net.zenlevik.isecsp.data/users";
        }
        return "vnd.android.cursor.dir/net.zenlevik.isecsp.data/portals";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri resultUri;
        SQLiteDatabase writableDatabase = this.dbHelper.getWritableDatabase();
        int match = uriMatcher.match(uri);
        if (match != 0) {
            if (match != 1) {
                if (match != 2) {
                    if (match != 3) {
                        throw new IllegalArgumentException("Unknown URL");
                    }
                    long rowId = writableDatabase.insert(TABLE_NAMES[3], null, values);
                    if (rowId > 0) {
                        resultUri = ContentUris.withAppendedId(ProviderContract.PasswordsTable.CONTENT_URI, rowId);
                    } else {
                        resultUri = null;
                    }
                } else {
                    long rowId = writableDatabase.insert(TABLE_NAMES[2], null, values);
                    if (rowId > 0) {
                        resultUri = ContentUris.withAppendedId(ProviderContract.TrafficTable.CONTENT_URI, rowId);
                    } else {
                        resultUri = null;
                    }
                }
            } else {
                long rowId = writableDatabase.insert(TABLE_NAMES[1], null, values);
                if (rowId > 0) {
                    resultUri = ContentUris.withAppendedId(ProviderContract.UsersTable.CONTENT_URI, rowId);
                } else {
                    resultUri = null;
                }
            }
        } else {
            long rowId = writableDatabase.insert(TABLE_NAMES[0], null, values);
            if (rowId > 0) {
                resultUri = ContentUris.withAppendedId(ProviderContract.PortalsTable.CONTENT_URI, rowId);
            } else {
                resultUri = null;
            }
        }
        if (resultUri != null) {
            getContext().getContentResolver().notifyChange(resultUri, null);
            return resultUri;
        }
        throw new IllegalArgumentException("Unknown URL");
    }

    @Override
    public boolean onCreate() {
        this.dbHelper = new DatabaseHelper(getContext());
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projectionIn, String selection, String[] selectionArgs, String sortOrder) {
        String idSelection;
        SQLiteDatabase writableDatabase = this.dbHelper.getWritableDatabase();
        Cursor query;
        int match = uriMatcher.match(uri);
        if (match != -1) {
            if (match == 100 || match == 101 || match == 102 || match == 103) {
                idSelection = TextHelpers.newBuilder("_id = ").append((String) uri.getPathSegments().get(1)).toString();
            } else {
                idSelection = null;
            }
            query = writableDatabase.query(TABLE_NAMES[match % 100], projectionIn, DatabaseUtils.concatenateWhere(idSelection, selection), selectionArgs, null, null, sortOrder, null);
            return query;
        }
        throw new IllegalArgumentException("Unknown URL");
    }

    @Override
    public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
        SQLiteDatabase writableDatabase = this.dbHelper.getWritableDatabase();
        int match = uriMatcher.match(uri);
        if (match != 0 && match != 1 && match != 2 && match != 3) {
            switch (match) {
                case 100:
                case 101:
                case 102:
                case 103:
                    updateById(uri, writableDatabase, match, values, where, whereArgs);
                    break;
                case 4:
                    // The touch icon is stored for the url_key of the values, replacing an older one.
                    writableDatabase.replace(TABLE_NAMES[4], null, values);
                    break;
                default:
                    throw new IllegalArgumentException("Unknown URL");
            }
        } else {
            updateTable(writableDatabase, match, values, where, whereArgs);
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return 0;
    }
}
