package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.android.common.utils.MMLogUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Fetches a native app's icon (mobile icon first) off the main thread and shows it. */
public class BitmapLoader {

    public void display(final ImageView view, final NativeAppRegistry.NativeApp app) {
        final String url = !TextUtils.isEmpty(app.getMobileIconUrl()) ? app.getMobileIconUrl() : app.getIconUrl();
        new Thread(() -> {
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                Bitmap bitmap;
                try (InputStream in = conn.getInputStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                } finally {
                    conn.disconnect();
                }
                if (bitmap == null) return;
                app.setIconBitmap(bitmap);
                view.post(() -> view.setBackground(new BitmapDrawable(view.getResources(), bitmap)));
            } catch (Exception e) {
                MMLogUtils.e("BitmapLoader", "icon " + url + ": " + e.getMessage());
            }
        }).start();
    }
}
