package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

import storage.uri.UriFileUtils;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UriFileUtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void fileUris() throws Exception {
        Uri uri = Uri.fromFile(new File(context.getFilesDir(), "a.txt"));
        assertTrue(UriFileUtils.isFileUri(uri));
        assertFalse(UriFileUtils.isContentUri(uri));
        assertFalse(UriFileUtils.exists2(context, uri));
        assertTrue(UriFileUtils.ensureFileExists(context, uri));

        try (OutputStream out = UriFileUtils.openOutputStream(context, uri)) {
            out.write("hello".getBytes());
        }
        assertEquals(5, UriFileUtils.getFileSize(context, uri));
        assertEquals("a.txt", UriFileUtils.getDisplayName(context, uri));
        assertTrue(UriFileUtils.canWrite2(context, uri));

        assertTrue(UriFileUtils.rename(context, uri, "b.txt"));
        Uri renamed = Uri.fromFile(new File(context.getFilesDir(), "b.txt"));
        Uri moved = Uri.fromFile(new File(context.getFilesDir(), "c.txt"));
        assertTrue(UriFileUtils.move(context, renamed, moved));
        assertFalse(UriFileUtils.move(context, moved, moved));
        try (InputStream in = UriFileUtils.openInputStream2(context, moved)) {
            assertEquals(5, in.available());
        }
        assertEquals(new File(context.getFilesDir(), "c.txt").getPath(),
                UriFileUtils.getFilePath(context, moved));
        assertTrue(UriFileUtils.delete2(context, moved));
        assertFalse(UriFileUtils.exists2(context, moved));
    }

    @Test
    public void aContentUriWithNoPathOrNameGivesItsOwnText() {
        Uri uri = Uri.parse("content://app.files/docs/a.txt");
        assertEquals(uri.toString(), UriFileUtils.getFilePath(context, uri));
    }

    @Test
    public void createFileOnAndroid10GoesThroughMediaStore() {
        // MediaStore takes only relative paths.
        assertNull(UriFileUtils.createFile(context, "/sdcard/Download", "a.txt", null));
        Uri uri = UriFileUtils.createFile(context, "Download/via", "a.txt", null);
        assertTrue(UriFileUtils.isContentUri(uri));
        assertEquals("media", uri.getAuthority());
        assertTrue(UriFileUtils.isContentUriString(uri.toString()));
    }
}
