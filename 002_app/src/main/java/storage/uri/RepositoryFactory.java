package storage.uri;

import android.content.Context;

import lib.common.subscription.model.Subscription;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

import mark.via.R;

/**
 * Where the filter files live (the app's "filters" folder) and how they are read.
 */
public class RepositoryFactory {

    public static String getFilePath(Context context, String name) {
        File dir = new File(context.getFilesDir(), "filters");
        dir.mkdirs();
        return new File(dir, name).getPath();
    }

    public static String getCustomFilterPath(Context context) {
        return getFilePath(context, "custom.txt");
    }

    /** The file's lines; an empty list when there is no path or no readable file. */
    public static List<String> readLines(String path) {
        List<String> lines = new ArrayList<>();
        if (path == null) {
            return lines;
        }
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            String line;
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
        } catch (Exception ignored) {
        }
        return lines;
    }

    /** The lists the app ships, "title|url" a line, disabled until the user enables them. */
    public static List<Subscription> getBuiltIn(Context context) {
        List<Subscription> list = new ArrayList<>();
        for (String entry : context.getResources().getStringArray(R.array.builtin_subscriptions)) {
            int bar = entry.indexOf('|');
            String url = entry.substring(bar + 1);
            list.add(new Subscription(entry.substring(0, bar), url,
                    getFilePath(context, "builtin-" + Integer.toHexString(url.hashCode()) + ".txt"),
                    false));
        }
        return list;
    }

    public static boolean delete(String path) {
        return path != null && new File(path).delete();
    }
}
