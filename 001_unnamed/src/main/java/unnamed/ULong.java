package unnamed;

/**
 * A box for an unsigned 64-bit value, kept in its signed Java form.
 */
public final class ULong {
    public final long data;

    public ULong(long data) {
        this.data = data;
    }

    /** The stored bits. */
    public long g0() {
        return data;
    }

    /** The value itself: every long is a valid bit pattern. */
    public static long h(long data) {
        return data;
    }
}
