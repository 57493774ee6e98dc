package net.zenlevik.isecsp.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import unnamed.ProviderContract;

/** Insert, query, update and delete on each table of the portal/traffic provider. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TrafficDBProviderTest {
    private ContentResolver resolver;

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(TrafficDBProvider.class, ProviderContract.AUTHORITY);
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    @Test
    public void eachTableKeepsItsRowsThroughTheResolver() {
        check(ProviderContract.PortalsTable.CONTENT_URI, ProviderContract.PortalsTable.PORTAL, "127.0.0.1:443", "127.0.0.1:8443");
        check(ProviderContract.UsersTable.CONTENT_URI, ProviderContract.UsersTable.USER_VALUE, "alice", "bob");
        check(ProviderContract.TrafficTable.CONTENT_URI, ProviderContract.TrafficTable.RECEIVED, "100", "250");
        check(ProviderContract.PasswordsTable.CONTENT_URI, ProviderContract.PasswordsTable.AUTH_SERVER, "local", "radius");
    }

    private void check(Uri table, String column, String first, String second) {
        ContentValues values = new ContentValues();
        values.put(column, first);
        Uri row = resolver.insert(table, values);
        long id = ContentUris.parseId(row);
        assertTrue(id > 0);

        values.put(column, second);
        resolver.update(row, values, null, null);
        try (Cursor c = resolver.query(table, new String[]{column}, "_id = ?", new String[]{String.valueOf(id)}, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(second, c.getString(0));
        }

        resolver.delete(row, null, null);
        try (Cursor c = resolver.query(row, null, null, null, null)) {
            assertFalse(c.moveToFirst());
        }
        assertEquals("vnd.android.cursor.item/" + ProviderContract.AUTHORITY + "/" + table.getLastPathSegment(), resolver.getType(row));
    }
}
