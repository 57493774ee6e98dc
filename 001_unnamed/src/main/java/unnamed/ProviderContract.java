/*
 * Defines the content URIs, table names and column names that clients use to address the app's
 * content provider. Every table URI is the authority URI with the table name appended. Each table
 * class inherits BaseColumns and the extra id column from BaseTable. The two enums name the login
 * kinds and network kinds.
 */
package unnamed;

import android.net.Uri;
import android.provider.BaseColumns;

public class ProviderContract {

	public static final String AUTHORITY = "net.zenlevik.isecsp.data";
	/**
	 * Builds the content-scheme URI for AUTHORITY; every table URI below extends it.
	 */
	public static final Uri AUTHORITY_URI = Uri.parse("content://" + AUTHORITY);

	public enum LoginType {
		LOGIN_USER, LOGIN_DEVICEID, LOGIN_CERT
	}

	public enum NetType {
		NET_GPRS, NET_WIFI
	}

	public static class BaseTable implements BaseColumns {

		public static final String PATH = "";
		/**
		 * This is distinct from the _ID column inherited from BaseColumns, whose name is "_id".
		 */
		public static final String COLUMN_ID = "id";
		/**
		 * PATH is empty, so BASE_URI names no table.
		 */
		public static final Uri BASE_URI = Uri.withAppendedPath(AUTHORITY_URI, PATH);
	}

	public static final class PortalsTable extends BaseTable {

		public static final String TABLE_NAME = "portals";
		public static final Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, TABLE_NAME);
		public static final String PORTAL = "portal";
	}

	public static final class UsersTable extends BaseTable {

		public static final String TABLE_NAME = "users";
		public static final Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, TABLE_NAME);
		public static final String PORTAL_ID = "portal_id";
		public static final String LOGIN_TYPE = "login_type";
		public static final String USER_VALUE = "user_value";
	}

	public static final class TrafficTable extends BaseTable {

		public static final String TABLE_NAME = "traffic";
		public static final Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, TABLE_NAME);
		public static final String START_DATE = "start_date";
		public static final String END_DATE = "end_date";
		public static final String USER_ID = "user_id";
		public static final String NET_TYPE = "net_type";
		public static final String RECEIVED = "received";
		public static final String SENT = "sent";
	}

	public static final class PasswordsTable extends BaseTable {

		public static final String TABLE_NAME = "passwords";
		public static final Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, TABLE_NAME);
		public static final String USER_ID = "user_id";
		public static final String USER_PWD = "user_pwd";
		public static final String AUTH_SERVER = "auth_server";
		public static final String METHOD = "method";
	}

	public static final class TouchIcons extends BaseTable {

		/**
		 * The table behind TouchIcons is named images, so its URI ends in images.
		 */
		public static final String TABLE_NAME = "images";
		public static final Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, TABLE_NAME);
	}
}
