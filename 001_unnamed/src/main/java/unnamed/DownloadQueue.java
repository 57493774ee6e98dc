/*
 * Limits how many downloads run at once. Tasks wait in pendingTasks in insertion order, and
 * startPending moves them to runningTasks, up to ten at a time. Both enqueue and onTaskFinished
 * refill from the pending tasks. Every method synchronizes on the queue instance, which
 * awaitAllFinished also waits on.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

public class DownloadQueue {

    private static final DownloadQueue INSTANCE = new DownloadQueue();
    private static final String TAG = "DownloadHandler";

    /**
     * Insertion order means the oldest pending task starts first.
     */
    private final LinkedHashMap<Long, DownloadInfo> pendingTasks;
    private final HashMap<Long, DownloadInfo> runningTasks;

    private final int maxRunning = 10;

    public DownloadQueue() {
        pendingTasks = new LinkedHashMap<>();
        runningTasks = new HashMap<>();
    }

    public static DownloadQueue getInstance() {
        return INSTANCE;
    }

    private synchronized void startPending() {
        ArrayList<Long> tobeRemoved = new ArrayList<>();
        Iterator<Long> iter = pendingTasks.keySet().iterator();
        while (runningTasks.size() < maxRunning && iter.hasNext()) {
            Long id = iter.next();
            pendingTasks.get(id).start();
            tobeRemoved.add(id);
            runningTasks.put(id, pendingTasks.get(id));
        }
        // Removal waits until after the loop, because changing the map while iterating its keySet
        // would throw ConcurrentModificationException.
        for (Long tid : tobeRemoved) {
            pendingTasks.remove(tid);
        }
    }

    public synchronized void awaitAllFinished() throws InterruptedException {
        if (runningTasks.size() == 0 && pendingTasks.size() == 0) {
            return;
        }
        // Releases the lock while waiting. Returns after onTaskFinished empties both maps and
        // calls notifyAll, or after 5000 ms at most.
        this.wait(5000);
    }

    public synchronized void onTaskFinished(long id) {
        runningTasks.remove(id);
        startPending();
        if (runningTasks.size() == 0 && pendingTasks.size() == 0) {
            this.notifyAll();
        }
    }

    public synchronized void enqueue(DownloadInfo info) {
        // Duplicates are checked against pending and running tasks, as isQueued does.
        if (!pendingTasks.containsKey(info.id) && !runningTasks.containsKey(info.id)) {
            pendingTasks.put(info.id, info);
            startPending();
        }
    }

    public synchronized boolean isQueued(long id) {
        return pendingTasks.containsKey(id) || runningTasks.containsKey(id);
    }
}
