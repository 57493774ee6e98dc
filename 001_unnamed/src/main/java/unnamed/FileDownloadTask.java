/*
 * Downloads one URL on an Android background thread and reports the result to a callback on the UI
 * thread. doInBackground passes its first argument to download, which sends a GET request carrying
 * the native session cookie, requires HTTP 200, and copies the body in 4096-byte chunks into the
 * outputStream field. onPostExecute then reads that field and the success flag to pick which
 * callback methods to call. A path target receives the body as a file; with the callback
 * constructor the target is null, so the body collects in an in-memory byte buffer.
 */
package unnamed;

import android.os.AsyncTask;

import com.android.common.utils.MMLogUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

import net.zenlevik.vpn.NativeLib;

/**
 * Http file download task
 */

public class FileDownloadTask extends AsyncTask<String, Void, String> {

    public static final String TAG = "HttpDownloadFile";
    // Http File to save
    public File                  targetFile;
    /**
     * Set from download's return value in doInBackground and checked in onPostExecute.
     */
    public boolean success    = false;

    /**
     * Only the callback constructor sets this, so with the other constructors onPostExecute does
     * nothing.
     */
    private DownloadCallback callback = null;

    public FileDownloadTask() {
    }

    /**
     * Construct a download file task
     *
     * @param path the download destination path
     */
    public FileDownloadTask(String path) {
        // Removing an existing file up front means a failed download does not leave old content at
        // the path.
        targetFile = new File(path);
        if (targetFile.exists())
            targetFile.delete();
    }

    public FileDownloadTask(DownloadCallback down_complete_callback) {
        // A null target makes openOutputStream return a ByteArrayOutputStream, so the body is
        // delivered through onStreamDownloaded.
        targetFile = null;
        callback = down_complete_callback;
    }

    /**
     * Download a file from server
     */
    private boolean download(String stringURL) {
        // A null or empty URL fails before any network work.
        if (stringURL == null || stringURL.length() == 0)
            return false;
        stringURL = stringURL.trim();
        URL url = null;

        try {
            // Parsing through URI and toASCIIString escapes non-ASCII characters first; a syntax
            // error in either step returns false.
            url = new URL(new URI(stringURL).toASCIIString());
        } catch (MalformedURLException mfe) {
            MMLogUtils.e(TAG, "MalformedURLException " + mfe.getMessage());
            return false;
        } catch (URISyntaxException de) {
            MMLogUtils.e(TAG, "URISyntaxException " + de.getMessage());
            return false;
        }

        HttpURLConnection urlHttp = null;
        try {
            URLConnection urlConn = null;
            // The check is case-sensitive on the trimmed string, so only lowercase "https" gets
            // the custom socket factory.
            if (stringURL.startsWith("https")) {
                urlConn = url.openConnection();
                HttpsURLConnection https = (HttpsURLConnection) urlConn;
                // The hostname verifier simply delegates to the platform default.
                SSLSocketFactory factory = createSocketFactory();
                https.setSSLSocketFactory(factory);
                https.setHostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String s, SSLSession sslSession) {
                        return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
                    }
                });
                urlHttp = https;
            } else {
                urlConn = url.openConnection();
                urlHttp = (HttpURLConnection) urlConn;
            }

            // Set method
            urlHttp.setRequestMethod("GET");
            urlHttp.setRequestProperty("Cookie", NativeLib.getSessionCookie());
            urlHttp.setRequestProperty("Accept-Encoding", "deflate");
            urlHttp.setRequestProperty("Connection", "Close");
            urlHttp.setInstanceFollowRedirects(true);
            // getResponseCode sends the request, after redirects are followed; any status other
            // than 200 counts as failure.
            if (HttpURLConnection.HTTP_OK != urlHttp.getResponseCode()) {
                MMLogUtils.e(TAG, "server response " + urlHttp.getResponseCode());
                return false;
            }

            // Input/output
            InputStream is = new BufferedInputStream(urlHttp.getInputStream());
            byte[] readBuf = new byte[4096];
            int readCount = 0;
            try {
                // This is the field, not a local, so onPostExecute can hand the same stream to the
                // callback.
                outputStream = openOutputStream(targetFile);
                if (null == outputStream) {
                    outputStream = new FileOutputStream(targetFile);
                }
                // Only readCount bytes are written, so a short final read adds no stale buffer
                // bytes; a 10000-byte body arrives as, for example, 4096, 4096 and 1808.
                while (-1 != (readCount = is.read(readBuf, 0, readBuf.length))) {
                    String split = new String(readBuf);
                    outputStream.write(readBuf, 0, readCount);

                }
                if (outputStream != null) {
                    outputStream.flush();
                }
            } catch (IOException ie) {
                MMLogUtils.e(TAG, "IOException " + ie.getMessage());
                return false;
            } finally {
                // Close errors are only logged and do not change the result; closing a
                // ByteArrayOutputStream has no effect, so its bytes stay readable in
                // onPostExecute.
                try {
                    is.close();
                } catch (IOException ex) {
                    MMLogUtils.e(TAG, "" + ex.getMessage());
                }
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException ex) {
                        MMLogUtils.e(TAG, "" + ex.getMessage());
                    }
                }
            }
        } catch (IOException ioe) {
            MMLogUtils.e(TAG, "IOException " + ioe.getMessage());
            return false;
        } finally {
            // Runs on every exit, including the early returns after a bad status or I/O error.
            if (urlHttp != null)
                urlHttp.disconnect();
        }
        return true;
    }

    /**
     * Null key managers, trust managers and random source make the TLS context use the platform
     * defaults; on failure this returns null.
     */
    private SSLSocketFactory createSocketFactory() {
        SSLContext sslContext = null;
        try {
            sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, null, null);
            return sslContext.getSocketFactory();
        } catch (NoSuchAlgorithmException ne) {
            MMLogUtils.e(TAG, "" + ne.getMessage());
            ne.printStackTrace();
        } catch (KeyManagementException ke) {
            MMLogUtils.e(TAG, "" + ke.getMessage());
            ke.printStackTrace();
        }
        return null;
    }

    @Override
    public void onPreExecute() {
    }

    @Override
    public String doInBackground(String... arg0) {
        // implement the method to download the file:
        success = download(arg0[0]);
        // The URL is returned as the result, so onPostExecute passes it as the callback's url
        // argument.
        return arg0[0];
    }

    private OutputStream outputStream = null;

    public OutputStream openOutputStream(File targetFile) {
        OutputStream outputStream = null;
        try {
            // If the file cannot be opened, the exception is swallowed and null is returned;
            // download then retries with a FileOutputStream, and that error becomes a failed
            // download.
            outputStream = targetFile == null ? new ByteArrayOutputStream() : new FileOutputStream(targetFile);
        } catch (FileNotFoundException e) {
        }
        return outputStream;
    }

    @Override
    public void onPostExecute(String result) {
        // Because targetFile is public, a caller can set it after the callback constructor; the
        // first branch then fires both callbacks.
        if (success && callback != null) {
            if (targetFile != null && outputStream != null) {
                callback.onFileDownloaded(result, targetFile);
                callback.onStreamDownloaded(result, outputStream);
            } else if (targetFile != null) {
                callback.onFileDownloaded(result, targetFile);
            } else if (outputStream != null) {
                callback.onStreamDownloaded(result, outputStream);
            }
        }

    }

    /**
     * Interface for Download Complete callback.
     */
    public interface DownloadCallback {

        /**
         * Invoked when file is downloaded
         */
        public void onFileDownloaded(String url, File file);
        public void onStreamDownloaded(String url, OutputStream outputStream);
    }


}
