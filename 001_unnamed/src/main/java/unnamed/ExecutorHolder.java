/*
 * Holds one process-wide executor: the static initializer builds an instance, and the constructor
 * stores that instance and creates a scheduled thread pool.
 */
package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.jetbrains.annotations.NotNull;

public final class ExecutorHolder {
  public static ExecutorHolder instance = null;
  
  @NotNull
  public static ExecutorService executor;
  
  static {
    new ExecutorHolder();
  }
  
  public ExecutorHolder() {
    instance = this;
    // Pool size is twice the processor count, so four processors give eight threads.
    executor = Executors.newScheduledThreadPool(Runtime.getRuntime().availableProcessors() * 2);
  }
}
