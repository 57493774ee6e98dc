/*
 * Adapts a DeferredTask to Runnable, so each run call invokes the held task's execute method.
 */
package unnamed;

public class DelegatingRunnable implements Runnable {

    public final DeferredTask task;

    public DelegatingRunnable(DeferredTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        this.task.execute();
    }
}
