package app.core.common.util;

import android.content.Context;

import lib.common.subscription.model.Subscription;

import storage.uri.RepositoryFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Subscription urls kept one a line in the filters folder ("subscription_urls.txt").
 */
public class UriStorage {

    public static List<Subscription> load(Context context) {
        List<Subscription> list = new ArrayList<>();
        for (String line : RepositoryFactory.readLines(
                RepositoryFactory.getFilePath(context, "subscription_urls.txt"))) {
            String url = line.trim();
            if (!url.isEmpty()) {
                list.add(new Subscription(url, url, RepositoryFactory.getFilePath(context,
                        Integer.toHexString(url.hashCode()) + ".txt"), false));
            }
        }
        return list;
    }
}
