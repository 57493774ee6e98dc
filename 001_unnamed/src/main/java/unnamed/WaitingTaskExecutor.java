/*
 * Runs each task on its own new thread and makes executeAndWait block until the number of finished
 * tasks reaches getTaskCount(). onTaskDone and awaitTasks share this object's monitor: each
 * finishing thread bumps the counter and wakes the waiter.
 */
package unnamed;

public class WaitingTaskExecutor extends BaseExecutor {
    /**
     * Reset to zero at the start of each executeAndWait and raised once for each finished thread.
     */
    private volatile int completedCount;

    public WaitingTaskExecutor() {
    }

    @Override
    public void executeAndWait(TestResult2 result) {
        // The reset comes before the superclass call, so completions reported during that call
        // count toward this run.
        completedCount = 0;
        super.executeAndWait(result);
        awaitTasks();
    }

    @Override
    public void executeInThread(ItemSelectionListener listener, TestResult2 result) {
        new Thread() {
            @Override
            public void run() {
                try {
                    listener.onItemSelected(result);
                }
                finally {
                    // Running this in finally means a listener that throws still counts as done;
                    // otherwise awaitTasks would never see the count reached.
                    WaitingTaskExecutor.this.onTaskDone();
                }
            }
        }.start();
    }

    public synchronized void onTaskDone() {
        completedCount++;
        notifyAll();
    }

    // Blocks until every started task has reported completion
    public synchronized void awaitTasks() {
        // Re-checks the count after every wakeup; an interrupt ends the wait early, so the method
        // can return while tasks are still running.
        while (completedCount < getTaskCount()) {
            try {
                wait();
            }
            catch (InterruptedException e) {
                return;
            }
        }
    }

    public WaitingTaskExecutor(Class<? extends TestCase> clazz) {
        super(clazz);
    }

    public WaitingTaskExecutor(String methodName) {
        super(methodName);
    }

    public WaitingTaskExecutor(Class<? extends TestCase> clazz, String methodName) {
        super(clazz, methodName);
    }

}
