/*
 * Downloads a touch icon in the background and either stores it on matching bookmark rows or
 * returns it in a reply message. With a resolver, doInBackground first queries URL keys for the
 * page; it then fetches params[0], decodes a bitmap and hands it to saveTouchIcon or to the
 * message. The cursor is closed at the end of the run or on cancellation.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.os.Message;
import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;

public class TouchIconLoader extends AsyncTask<String, Void, Void> {
    public BaseTab tab;
    private final Context context;
    private final ContentResolver resolver;
    private Cursor cursor;
    private final String originalUrl;
    private final String url;
    private final String userAgent;
    private Message replyMessage;

    public TouchIconLoader(BaseTab tab, Context context, ContentResolver contentResolver, WebView webView){
        this.tab = tab;
        this.context = context.getApplicationContext();
        this.resolver = contentResolver;
        this.originalUrl = webView.getOriginalUrl();
        this.url = webView.getUrl();
        this.userAgent = webView.getSettings().getUserAgentString();
    }

    /**
     * Reply mode: there is no resolver, so no query runs, and the download happens only because a
     * message is set.
     */
    public TouchIconLoader(Context context, Message message, String userAgent){
        replyMessage = message;
        this.context = context.getApplicationContext();
        this.resolver = null;
        originalUrl = null;
        url = null;
        this.userAgent = userAgent;
    }

    /**
     * This url only feeds the row query; the address fetched is still params[0], and userAgent
     * stays null.
     */
    public TouchIconLoader(Context context, ContentResolver resolver, String url){
        tab = null;
        this.context = context.getApplicationContext();
        this.resolver = resolver;
        originalUrl = null;
        this.url = url;
        this.userAgent = null;
    }

    private void saveTouchIcon(Bitmap icon) {
        // moveToFirst is checked last, so the cursor moves only once the icon exists and the task
        // is still live.
        if ((icon != null) && (cursor != null) && !isCancelled() && cursor.moveToFirst()) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // The PNG is compressed once and reused for every row; each loop pass swaps in the
            // row's key from column 0 and updates the touch icon table.
            icon.compress(Bitmap.CompressFormat.PNG, 100, stream);
            ContentValues contentValues = new ContentValues();
            contentValues.put("touch_icon", stream.toByteArray());

            do {
                contentValues.put("url_key", cursor.getString(0));
                this.resolver.update(ProviderContract.TouchIcons.CONTENT_URI, contentValues, null, null);
            } while (cursor.moveToNext());

        }
    }

    @Override
    public Void doInBackground(String... params) {
        if (this.resolver != null) {
            cursor = BookmarkDatabase.queryUrlKeys(this.resolver, originalUrl, url);
        }

        boolean cursorExists = (cursor != null) && (cursor.getCount() > 0);
        // This local shadows the url field, which served only the query.
        String url = params[0];

        if (cursorExists || replyMessage != null) {
            AndroidHttpClient client = null;
            HttpGet getRequest = null;

            try {
                client = AndroidHttpClient.newInstance(userAgent);
                getRequest = new HttpGet(url);
                HttpClientParams.setRedirecting(client.getParams(), true);
                HttpResponse response = client.execute(getRequest);
                int statusCode = response.getStatusLine().getStatusCode();
                HttpEntity entity;
                if ((statusCode == HttpStatus.SC_OK) && ((entity = response.getEntity()) != null)) {
                    InputStream touchInputStream = entity.getContent();
                    if (touchInputStream != null) {
                        Bitmap touchIcon = BitmapFactory.decodeStream(touchInputStream, null, null);

                        // Matching rows take priority; the message gets the bitmap only when no
                        // rows matched, and it gets null if decoding failed.
                        if (cursorExists) {
                            saveTouchIcon(touchIcon);
                        } else if (replyMessage != null) {
                            replyMessage.getData().putParcelable("touch_icon", touchIcon);
                        }

                    }
                }
            } catch (Exception e) {
                // Any failure aborts the request and is swallowed, so the code below still closes
                // the cursor and sends the reply, without an icon.
                if (getRequest != null) {
                    getRequest.abort();
                }
            } finally {
                if (client != null) {
                    client.close();
                }
            }
        }

        if (cursor != null) {
            cursor.close();
        }

        // The reply is sent on every path; when the download failed, the receiver finds no
        // touch_icon entry.
        if (replyMessage != null) {
            replyMessage.sendToTarget();
        }
        return null;
    }

    @Override
    public void onCancelled() {
        if (cursor != null) {
            cursor.close();
        }

    }
}
