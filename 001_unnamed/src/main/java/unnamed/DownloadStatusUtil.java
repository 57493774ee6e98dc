package unnamed;

import android.net.Uri;

/** The contract of the bundled download provider: its rows, columns and status codes. */
public class DownloadStatusUtil {

    public static class Status {
        public static final String AUTHORITY = "net.zenlevik.isecsp.downloader";
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/my_downloads");

        public static final String COLUMN_URI = "uri";
        public static final String COLUMN_PACKAGE = "package_name";
        public static final String COLUMN_TITLE = "title";
        public static final String COLUMN_DESCRIPTION = "description";
        public static final String COLUMN_STATUS = "status";
        public static final String COLUMN_VISIBILITY = "visibility";
        public static final String COLUMN_DATA = "_data";
        public static final String COLUMN_DESTINATION = "destination";
        public static final String COLUMN_LAST_MODIFICATION = "lastmod";
        public static final String COLUMN_GROUP_KEY = "group_key";
        public static final String COLUMN_TOTAL_BYTES = "total_bytes";
        public static final String COLUMN_CURRENT_BYTES = "current_bytes";
        public static final String COLUMN_IS_VISIBLE_IN_DOWNLOADS_UI = "is_visible_in_downloads_ui";

        public static final int STATUS_PENDING = 190;
        public static final int STATUS_RUNNING = 192;
        public static final int STATUS_SUCCESS = 200;
        public static final int STATUS_FILE_ERROR = 492;
        public static final int STATUS_HTTP_DATA_ERROR = 495;

        /** Finished, well or not: 2xx, or an error (4xx-5xx). */
        public static boolean isStatusCompleted(int status) {
            return (status >= 200 && status < 300) || isFailed(status);
        }

        /** An error status (400-599). */
        public static boolean isFailed(int status) {
            return status >= 400 && status < 600;
        }
    }
}
