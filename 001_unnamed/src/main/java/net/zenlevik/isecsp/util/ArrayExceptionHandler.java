/*
 * Records crashes and gathers diagnostic logs into a zip that can be shared. initialize builds the
 * single instance and captures whatever default uncaught-exception handler is set at that moment.
 * uncaughtException writes the stack trace to crash.log, shows it in a toast and then passes the
 * exception to that captured handler. createLog dumps logcat to array.log and then bundles it with
 * crash.log, a compressed copy of the app's internal log folder and diagnostic-results.txt into
 * arraylog.zip. SendCrashErrorMail attaches that zip to a share intent. Every log file lives in
 * the app's external files directory under Log.
 */
package net.zenlevik.isecsp.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.android.common.utils.MMLogUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;

import net.zenlevik.isecsp.browser.R;

import unnamed.TextHelpers;

@SuppressWarnings("ALL")
public class ArrayExceptionHandler implements Thread.UncaughtExceptionHandler {
	private static final String ArrayLog = "array.log";
	private static final String ZipLog = "arraylog.zip";
	private static final String CrashLog = "crash.log";

	private Context mContext;
	private Thread.UncaughtExceptionHandler defaultUEH;

	private final String Tag = "ArrayExceptionHandler";

	/**
	 * Stays null until initialize is called, so getInstance returns null before that.
	 */
	private static ArrayExceptionHandler gInstance;

	private ArrayExceptionHandler(Context ctx) {
		// Captured at construction so that each crash still reaches the previous handler after
		// this one has run.
		this.defaultUEH = Thread.getDefaultUncaughtExceptionHandler();
		mContext = ctx;
	}

	/**
	 * Returns null when external storage is not mounted or the app's external files directory is
	 * unavailable; every caller then skips its work.
	 */
	private File getLogDir(){
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return null;
		}

		File dir = mContext.getExternalFilesDir("/Log/");
		if (dir == null) {
			return null;
		}

		// isDirectory is false both for a plain file at this path and for a path that does not
		// exist yet. In the first case delete removes the file, and in both cases mkdirs then
		// creates the directory.
		if (!dir.isDirectory()){
			dir.delete();
			MMLogUtils.i(Tag, "log delete file that has same name of log directory!");
		}
		if (!dir.exists()){
			dir.mkdirs();
		}
		return dir;
	}

	/**
	 * Returns the file only if it already exists, so callers get null both when the directory is
	 * missing and when the file is missing.
	 */
	private File getLogFilePath(String fileName){
		File dir = getLogDir();
		if (dir == null) {
			return null;
		}

		File path = new File(dir.getAbsolutePath()+"/"+fileName);
		if (path.exists()) {
			return path;
		}
		return null;
	}

	@SuppressLint("WorldReadableFiles")
	private FileOutputStream getZipFileOutputStream() {
		File dir = getLogDir();
		if (dir == null) {
			return null;
		}

		File fileName = new File(dir.getAbsolutePath()+"/"+ZipLog);
		FileOutputStream ret = null;
		try {
			ret = new FileOutputStream(fileName);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return ret;
	}


	public static ArrayExceptionHandler getInstance() {
		return gInstance;
	}

	public static void initialize(Context context) {
		gInstance = new ArrayExceptionHandler(context);
	}

	@Override
	public void uncaughtException(Thread t, Throwable e) {
		MMLogUtils.e(Tag, "uncaughtException");
		PackageInfo packageInfo = null;
		try {
			packageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0x4000);
		} catch (PackageManager.NameNotFoundException notFound) {
			MMLogUtils.i(Tag, "Cannot found version name.");
		}
		if (packageInfo != null) {
			MMLogUtils.e(Tag, TextHelpers.newBuilder("uncaughtException ").append(packageInfo.versionName).toString());
		}
		e.printStackTrace();
		writeExceptionToFile(e, CrashLog);

		try {
			// Showing a toast can throw on a thread without a Looper. That error is logged, and
			// finally makes sure the captured handler still receives the crash.
			Toast.makeText(mContext, Log.getStackTraceString(e), Toast.LENGTH_SHORT).show();
		} catch (RuntimeException toastError) {
			MMLogUtils.e(Tag, TextHelpers.newBuilder("").append(toastError.getMessage()).toString());
		} finally {
			this.defaultUEH.uncaughtException(t, e);
		}
	}

	private void writeExceptionToFile(Throwable e, String fileName) {
		File dir = getLogDir();
		if (dir == null) {
			return;
		}

		PrintStream printStream;
		try {
			// Opening a PrintStream on a path truncates the file, so crash.log holds only the
			// latest trace.
			printStream = new PrintStream(dir.getAbsolutePath() + File.separatorChar + fileName);
			e.printStackTrace(printStream);
			printStream.close();
		} catch (FileNotFoundException e1) {
			MMLogUtils.e(Tag, TextHelpers.newBuilder("").append(e1.getMessage()).toString());
		}
	}

	public void writeToFile(String fileName, String content){
		File dir = getLogDir();
		if (dir == null) {
			return;
		}
		if (!dir.exists()) {
			dir.mkdirs();
		}
		MMLogUtils.i(Tag, TextHelpers.newBuilder("writeToFile ").append(dir.getAbsolutePath()).toString());

		File file = new File(dir, fileName);
		try {
			FileOutputStream out = new FileOutputStream(file);
			// Replaces any existing file; getBytes uses the platform default charset.
			out.write(content.getBytes());
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	//Collection log
	private String writeLogcatToFile(String fileName) {
		String logfilepath = null;
		try {
			File dir = getLogDir();
			if (dir == null) {
				return "";
			}
			if (!dir.exists()) {
				dir.mkdir();
			}

			logfilepath = dir.getAbsolutePath() + File.separatorChar + fileName;
			// logcat -d dumps the current buffer and exits, and -f writes that dump to the given
			// file.
			String cmds = "logcat -d -f " + logfilepath;
			Process process = Runtime.getRuntime().exec(cmds);
			// Opened in append mode, so the header and any lines logcat prints on its error stream
			// go after the dump instead of replacing it.
			FileOutputStream fs = new FileOutputStream(logfilepath, true);
			BufferedReader br = new BufferedReader(new InputStreamReader(process.getErrorStream()));
			try {
				String line = "";
				fs.write("\r\nExecute Logcat error".getBytes());
				while ((line = br.readLine()) != null) {
					fs.write("\r\n".getBytes());
					fs.write(line.getBytes());
				}
				fs.flush();

			} finally {
				br.close();
				fs.close();
			}

		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returns the log path, "" when no log directory exists, or null if an exception is thrown
		// before the path is built.
		return logfilepath;
	}

	private void CompressLog() {
		// Slot order is fixed: 0 holds array.log, 1 crash.log, 2 the internal zip and 3
		// diagnostic-results.txt. Slots for files that do not exist stay null.
		String[] arrlist = new String[4];
		File ArrayLogPath = getLogFilePath(ArrayLog);
		if (ArrayLogPath != null) {
			arrlist[0] = ArrayLogPath.getAbsolutePath();
		}
		File CrashLogPath = getLogFilePath(CrashLog);
		if (CrashLogPath != null) {
			arrlist[1] = CrashLogPath.getAbsolutePath();
		}

		String zipLogPath = mContext.getFilesDir().getAbsolutePath() + "/ArrayxLog.zip";
		// Compresses the internal "log" folder into ArrayxLog.zip in internal storage. Its path
		// goes into slot 2 whether or not the zip was produced.
		MMLogUtils.compress(mContext.getFilesDir().getAbsolutePath() + "/log", zipLogPath);
		arrlist[2] = zipLogPath;

		//For diagnostic dump log file
		File DumpLogPath = getLogFilePath("diagnostic-results.txt");
		if (DumpLogPath != null) {
			arrlist[3] = DumpLogPath.getAbsolutePath();
		}

		FileOutputStream ThirdLogPath = getZipFileOutputStream();
		if (ThirdLogPath == null) {
			MMLogUtils.e(Tag, "Failed to compress log file");
			return;
		}
		CompressZip ziplog = new CompressZip(arrlist, ThirdLogPath);
		ziplog.zip();
	}

	public void createLog() {
		// Logcat is written first so that array.log exists when CompressLog looks it up.
		writeLogcatToFile(ArrayLog);
		CompressLog();
	}

	private String getVersionName() {
		try {
			PackageInfo version = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0x4000);
			return version.versionName;
		} catch (PackageManager.NameNotFoundException notFound) {
			MMLogUtils.i(Tag, "Cannot found version name.");
			notFound.printStackTrace();
			return "";
		}
	}

	public void SendCrashErrorMail(Context context, final String ErrorContent)
	{
		final Intent MailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
		MailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		MailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{""});
		// The subject is the mail_log_subject string followed by the version name, or followed by
		// nothing when the version lookup fails.
		MailIntent.putExtra(Intent.EXTRA_SUBJECT, mContext.getString(R.string.mail_log_subject) + getVersionName());

		ArrayList<Uri> uris = new ArrayList<>();
		// The zip is attached only if arraylog.zip already exists, which requires createLog to
		// have run; otherwise the intent carries an empty stream list.
		File ForthLogPath = getLogFilePath(ZipLog);
		if (ForthLogPath != null) {
			// The authority must match a FileProvider declared for the app, or getUriForFile
			// throws.
			Uri data = FileProvider.getUriForFile(context, "net.zenlevik.isecsp.browser.fileprovider", ForthLogPath);
			uris.add(data);
		}
		MailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
		MailIntent.setType("application/octet-stream");

		context.startActivity(Intent.createChooser(MailIntent, context.getString(R.string.sendmail)));
	}
}
