package lib.common.subscription.loader;

import lib.common.subscription.model.Subscription;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class SubscriptionUpdater {

    /** Downloads url into path (through a temporary file); false on any failure. */
    public static boolean download(String url, String path) {
        File target = new File(path);
        File temp = new File(path + ".tmp");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            if (target.getParentFile() != null) {
                target.getParentFile().mkdirs();
            }
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) > 0) {
                    out.write(buffer, 0, len);
                }
            }
            return temp.renameTo(target);
        } catch (Exception e) {
            temp.delete();
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** Takes the title from the "! Title:" line of the downloaded list's header. */
    public static void update(Subscription subscription) {
        try (BufferedReader reader = new BufferedReader(new FileReader(subscription.getPath()))) {
            String line;
            while ((line = reader.readLine()) != null
                    && (line.startsWith("!") || line.startsWith("[") || line.trim().isEmpty())) {
                if (line.startsWith("! Title:")) {
                    subscription.setTitle(line.substring("! Title:".length()).trim());
                    return;
                }
            }
        } catch (Exception ignored) {
        }
    }
}
