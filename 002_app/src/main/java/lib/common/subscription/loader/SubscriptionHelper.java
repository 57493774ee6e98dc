package lib.common.subscription.loader;

import lib.common.subscription.model.Subscription;

import java.util.ArrayList;
import java.util.List;

public class SubscriptionHelper {

    /** The first list, then the entries of the second whose url is not in it yet. */
    public static List<Subscription> merge(List<Subscription> first, List<Subscription> second) {
        List<Subscription> result = new ArrayList<>(first);
        for (Subscription subscription : second) {
            if (!result.contains(subscription)) {
                result.add(subscription);
            }
        }
        return result;
    }
}
