/*
 * Measures one interval that begins with start() and ends with stop() or cancel(), and lets other
 * threads block until it ends. A latch with a count of one releases the waiters once either ending
 * call runs. The value -1 marks a timestamp that is not set yet, so start() can run only once, and
 * only one of stop() or cancel() can follow it.
 */
package unnamed;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class Stopwatch {
  private final CountDownLatch startLatch = new CountDownLatch(1);
  private long startNanos = -1;
  private long stopNanos = -1;

  public void start() {
    if (startNanos != -1) {
      throw new IllegalStateException();
    }
    startNanos = System.nanoTime();
  }

  // A cancelled stopwatch reports an elapsed time of -1.
  public void cancel() {
    if (stopNanos != -1 || startNanos == -1) {
      throw new IllegalStateException();
    }
    // Setting stop to startNanos - 1 makes stopNanos - startNanos come out as exactly -1.
    stopNanos = startNanos - 1;
    startLatch.countDown();
  }

  public void stop() {
    if (stopNanos != -1 || startNanos == -1) {
      throw new IllegalStateException();
    }
    stopNanos = System.nanoTime();
    startLatch.countDown();
  }

  public long awaitElapsedNanos() throws InterruptedException {
    startLatch.await();
    // The countDown() in stop() or cancel() happens-before await() returns, so the timestamps that
    // thread wrote are visible here.
    return stopNanos - startNanos;
  }

  // Returns -2 if neither stop() nor cancel() was called within the timeout.
  public long awaitElapsedNanosWithin(long timeout, TimeUnit unit) throws InterruptedException {
    if (startLatch.await(timeout, unit)) {
      return stopNanos - startNanos;
    } else {
      return -2;
    }
  }
}
