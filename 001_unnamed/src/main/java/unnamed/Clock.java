package unnamed;

/** A source of the current time, so that the OTP code can use a corrected one. */
public interface Clock {
    long currentTimeMillis();
}
