package unnamed;

/** The TOTP time step counter: value = floor((seconds - start) / step). */
public class TotpCounter {
    private final long step;
    private final long start;

    public TotpCounter(long step) {
        this(step, 0);
    }

    public TotpCounter(long step, long start) {
        this.step = step;
        this.start = start;
    }

    public long getValueAtTime(long seconds) {
        return Math.floorDiv(seconds - start, step);
    }

    public long getValueStartTime(long value) {
        return start + value * step;
    }
}
