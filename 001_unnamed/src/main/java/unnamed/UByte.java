package unnamed;

/**
 * A box for an unsigned 8-bit value, kept in its signed Java form.
 */
public final class UByte {
    public final byte data;

    public UByte(byte data) {
        this.data = data;
    }

    /** The stored bits. */
    public byte e0() {
        return data;
    }
}
