package unnamed;

/**
 * A box for an unsigned 32-bit value, kept in its signed Java form.
 */
public final class UInt {
    public final int data;

    public UInt(int data) {
        this.data = data;
    }

    /** The stored bits. */
    public int g0() {
        return data;
    }

    /** The value itself: every int is a valid bit pattern. */
    public static int h(int data) {
        return data;
    }
}
