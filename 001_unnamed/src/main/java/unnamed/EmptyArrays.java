/*
 * Holds shared zero-length arrays of common element types as constants; since such an array has no
 * elements to change, one instance per type can be handed out wherever an empty result is needed
 * instead of allocating a new one.
 */
package unnamed;

/**
 * Provides empty arrays for use throughout the classes.
 */
public final class EmptyArrays {
    public static final boolean[] EMPTY_BOOLEAN_ARRAY = new boolean[0];
    public static final byte[] EMPTY_BYTE_ARRAY = new byte[0];
    public static final char[] EMPTY_CHAR_ARRAY = new char[0];
    public static final double[] EMPTY_DOUBLE_ARRAY = new double[0];
    public static final int[] EMPTY_INT_ARRAY = new int[0];
    public static final Class<?>[] EMPTY_CLASS_ARRAY = new Class[0];
    public static final Object[] EMPTY_OBJECT_ARRAY = new Object[0];
    public static final String[] EMPTY_STRING_ARRAY = new String[0];
    public static final Throwable[] EMPTY_THROWABLE_ARRAY = new Throwable[0];
    public static final StackTraceElement[] EMPTY_STACK_TRACE_ARRAY = new StackTraceElement[0];

    /**
     * Private so the holder is never instantiated; only its static fields are used.
     */
    private EmptyArrays() {
    }
}
