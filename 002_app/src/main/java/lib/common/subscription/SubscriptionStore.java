package lib.common.subscription;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import lib.common.subscription.model.Subscription;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the subscription list as JSON in the app's files; a save also runs onSaved.
 */
public class SubscriptionStore {

    private final File file;
    private final Runnable onSaved;

    public SubscriptionStore(Context context, Runnable onSaved) {
        this.file = new File(context.getFilesDir(), "subscriptions.json");
        this.onSaved = onSaved;
    }

    public synchronized boolean isEmpty() {
        return getAll().isEmpty();
    }

    public synchronized List<Subscription> getAll() {
        if (!file.exists()) {
            return new ArrayList<>();
        }
        try (Reader reader = new FileReader(file)) {
            List<Subscription> list = new Gson().fromJson(reader,
                    new TypeToken<List<Subscription>>() {}.getType());
            return list == null ? new ArrayList<>() : list;
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    public synchronized void save(List<Subscription> subscriptions) {
        File tmp = new File(file.getPath() + ".tmp");
        try (Writer writer = new FileWriter(tmp)) {
            new Gson().toJson(subscriptions, writer);
        } catch (Exception e) {
            tmp.delete();
            return;
        }
        if (!tmp.renameTo(file)) {
            tmp.delete();
            return;
        }
        onSaved.run();
    }
}
