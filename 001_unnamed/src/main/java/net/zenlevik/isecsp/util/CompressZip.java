package net.zenlevik.isecsp.util;

import com.android.common.utils.MMLogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import unnamed.AppConstants;

/**
 * Zips the given files into the stream, one entry per file under its base name. Null paths and
 * missing files are skipped; the stream is closed at the end.
 */
public class CompressZip {

    private final String[] files;
    private final OutputStream out;

    public CompressZip(String[] files, OutputStream out) {
        this.files = files;
        this.out = out;
    }

    public void zip() {
        try (ZipOutputStream zos = new ZipOutputStream(out)) {
            byte[] buf = new byte[8192];
            for (String path : files) {
                if (path == null) {
                    continue;
                }
                File file = new File(path);
                if (!file.isFile()) {
                    continue;
                }
                zos.putNextEntry(new ZipEntry(file.getName()));
                try (InputStream in = new FileInputStream(file)) {
                    for (int n; (n = in.read(buf)) > 0; ) {
                        zos.write(buf, 0, n);
                    }
                }
                zos.closeEntry();
            }
        } catch (IOException e) {
            MMLogUtils.e(AppConstants.LOG_TAG, "CompressZip failed: " + e.getMessage());
        }
    }
}
