/*
 * Drives a repeating tick on a Handler. While not stopped, each tick reads the clock, tells the
 * listener when the TotpCounter value has changed and how many milliseconds remain until the next
 * value, then reposts itself. start runs the first tick directly. stop only sets a flag, so the
 * pending post runs once more, returns early and ends the loop, and any later start throws. The
 * counter works in seconds, so times are converted to and from milliseconds on each call.
 */
package unnamed;

import android.os.Handler;

public class TotpTicker implements Runnable {
    private final Clock clock;
    private final TotpCounter totpCounter;
    private final long periodMillis;
    /**
     * The no-argument Handler binds to the creating thread's Looper. The ticker must therefore be
     * built on a thread with a Looper, and ticks run on that thread.
     */
    private final Handler handler = new Handler();
    private TotpListener listener;
    /**
     * Starting at Long.MIN_VALUE means the first tick reports a change, unless the counter itself
     * yields Long.MIN_VALUE.
     */
    private long lastCounter = Long.MIN_VALUE;
    private boolean stopped;

    public TotpTicker(TotpCounter totpCounter, CorrectedClock clock, long val) {
        super();
        this.totpCounter = totpCounter;
        this.clock = clock;
        periodMillis = val;
    }

    private void notifyRemaining(long val) {
        if (listener != null && !stopped) {
            listener.onTimeRemaining(val);
        }
    }

    private void notifyCodeChanged(long val) {
        if (listener != null && !stopped) {
            listener.onCodeChanged(val);
        }
    }

    private long counterOf(long val) {
        return this.totpCounter.getValueAtTime(this.millisToSeconds(val));
    }

    /**
     * Gives the milliseconds elapsed since the current value began. For example, if
     * getValueStartTime gives 60 and now is 65,000 ms, this returns 5,000.
     */
    private long periodStartMillis(long val) {
        return val - this.secondsToMillis(this.totpCounter.getValueStartTime(this.counterOf(val)));
    }

    /**
     * If the next value starts at 90 s and now is 65,000 ms, this returns 90,000 - 65,000 =
     * 25,000.
     */
    private long timeToNextCode(long val) {
        return this.secondsToMillis(this.totpCounter.getValueStartTime(this.counterOf(val) + 1)) - val;
    }

    // runs again at the next period boundary
    private void scheduleNext() {
        long periodStart = this.periodStartMillis(this.clock.currentTimeMillis());
        long period = periodMillis;
        // The delay aligns the next tick to a multiple of periodMillis from the value's start.
        // With a period of 1,000 and 5,300 ms elapsed, the delay is 1,000 - 300 = 700.
        // periodMillis must be non-zero, because long % by zero throws ArithmeticException.
        this.handler.postDelayed(this, period - (periodStart % period));
    }

    public long millisToSeconds(long milliseconds) {
        // Integer division truncates, so 1,999 ms gives 1 s.
        return milliseconds / 1000;
    }

    public void setListener(TotpListener listener) {
        this.listener = listener;
    }

    public void start() {
        if (!this.stopped) {
            this.run();
        } else {
            throw new IllegalStateException("Task already stopped and cannot be restarted.");
        }
    }

    public void stop() {
        this.stopped = true;
    }

    @Override
    public void run() {
        if (stopped) {
            return;
        }

        long timeMillis = clock.currentTimeMillis();
        long counter = counterOf(timeMillis);

        long counter2 = lastCounter;

        if (counter2 != counter) {
            lastCounter = counter;
            notifyCodeChanged(timeMillis);
        }

        notifyRemaining(timeToNextCode(timeMillis));

        scheduleNext();
    }

    public long secondsToMillis(long val) {
        return val * 1000L;
    }

    public interface TotpListener {
        public void onCodeChanged(long timeMillis);

        public void onTimeRemaining(long remainingMillis);
    }
}
