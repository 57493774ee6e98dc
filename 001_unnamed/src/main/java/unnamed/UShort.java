package unnamed;

/**
 * A box for an unsigned 16-bit value, kept in its signed Java form.
 */
public final class UShort {
    public final short data;

    public UShort(short data) {
        this.data = data;
    }

    /** The stored bits. */
    public short e0() {
        return data;
    }
}
