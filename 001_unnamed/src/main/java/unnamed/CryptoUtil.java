package unnamed;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * The encrypted credential store. Login records (portal host, user, login type) and the saved
 * passwords (already AES-encrypted by the callers) live in TrafficDBProvider's tables.
 */
public class CryptoUtil {
    private static CryptoUtil instance;
    private final ContentResolver resolver;
    private long sessionId = -1;

    private CryptoUtil(Context context) {
        this.resolver = context.getContentResolver();
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new CryptoUtil(context.getApplicationContext());
        }
    }

    public static CryptoUtil getInstance() {
        return instance;
    }

    /** The user id whose passwords are read and written. */
    public void setUserId(String userId) {
        try {
            sessionId = Long.parseLong(userId);
        } catch (NumberFormatException e) {
            sessionId = -1;
        }
    }

    public long getSessionId() {
        return sessionId;
    }

    private long findPortal(String host) {
        try (Cursor c = resolver.query(ProviderContract.PortalsTable.CONTENT_URI, new String[]{ProviderContract.PortalsTable._ID},
                ProviderContract.PortalsTable.PORTAL + " = ?", new String[]{host}, null)) {
            return c != null && c.moveToFirst() ? c.getLong(0) : -1;
        }
    }

    private long getOrCreatePortal(String host) {
        long id = findPortal(host);
        if (id == -1) {
            ContentValues values = new ContentValues();
            values.put(ProviderContract.PortalsTable.PORTAL, host);
            id = ContentUris.parseId(resolver.insert(ProviderContract.PortalsTable.CONTENT_URI, values));
        }
        return id;
    }

    /** Adds a login record for the user at the host; returns its id, which becomes the account's user id. */
    public long createAccountRecord(String user, String host, ProviderContract.LoginType type) {
        ContentValues values = new ContentValues();
        values.put(ProviderContract.UsersTable.PORTAL_ID, getOrCreatePortal(host));
        values.put(ProviderContract.UsersTable.LOGIN_TYPE, type.ordinal());
        values.put(ProviderContract.UsersTable.USER_VALUE, user);
        return ContentUris.parseId(resolver.insert(ProviderContract.UsersTable.CONTENT_URI, values));
    }

    public void updateAccountNameAndHost(long userId, String user, String host) {
        ContentValues values = new ContentValues();
        values.put(ProviderContract.UsersTable.PORTAL_ID, getOrCreatePortal(host));
        values.put(ProviderContract.UsersTable.USER_VALUE, user);
        resolver.update(ContentUris.withAppendedId(ProviderContract.UsersTable.CONTENT_URI, userId), values, null, null);
    }

    /** Deletes the portal row of the host. */
    public void removeByHost(String host) {
        resolver.delete(ProviderContract.PortalsTable.CONTENT_URI, ProviderContract.PortalsTable.PORTAL + " = ?", new String[]{host});
    }

    /** Deletes the user's login record and its saved passwords. */
    public void removeByUser(String userId, String host) {
        try {
            long id = Long.parseLong(userId);
            resolver.delete(ContentUris.withAppendedId(ProviderContract.UsersTable.CONTENT_URI, id), null, null);
            clearForUser(id);
        } catch (NumberFormatException ignored) {
        }
    }

    /** Forgets every saved password of the user. */
    public void clearForUser(long userId) {
        resolver.delete(ProviderContract.PasswordsTable.CONTENT_URI, ProviderContract.PasswordsTable.USER_ID + " = ?",
                new String[]{String.valueOf(userId)});
    }

    private static final String FIELD_WHERE = ProviderContract.PasswordsTable.USER_ID + " = ? AND "
            + ProviderContract.PasswordsTable.METHOD + " = ? AND " + ProviderContract.PasswordsTable.AUTH_SERVER + " = ?";

    private static String[] fieldArgs(long userId, String field, String server) {
        return new String[]{String.valueOf(userId), field, server == null ? "" : server};
    }

    /** Returns the encrypted password saved for the user, field and auth server, or null. */
    public String readField(long userId, Object field, String server) {
        try (Cursor c = resolver.query(ProviderContract.PasswordsTable.CONTENT_URI, new String[]{ProviderContract.PasswordsTable.USER_PWD},
                FIELD_WHERE, fieldArgs(userId, String.valueOf(field), server), null)) {
            return c != null && c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /** Saves an encrypted password, replacing the one saved before; returns true once stored. */
    public boolean writeField(long userId, String field, String server, String encrypted) {
        resolver.delete(ProviderContract.PasswordsTable.CONTENT_URI, FIELD_WHERE, fieldArgs(userId, field, server));
        ContentValues values = new ContentValues();
        values.put(ProviderContract.PasswordsTable.USER_ID, userId);
        values.put(ProviderContract.PasswordsTable.METHOD, field);
        values.put(ProviderContract.PasswordsTable.AUTH_SERVER, server == null ? "" : server);
        values.put(ProviderContract.PasswordsTable.USER_PWD, encrypted);
        Uri uri = resolver.insert(ProviderContract.PasswordsTable.CONTENT_URI, values);
        return uri != null;
    }
}
