/*
 * Mutable single-value boxes, one for each Java primitive type plus a generic one, each with a
 * public value field and marked Serializable. A caller can pass a holder into a method and read
 * back the value the method stored, which a primitive argument cannot do. Each toString prints the
 * value through String.valueOf.
 */
package unnamed;

import java.io.Serializable;

public class ValueHolders {
    /**
     * The private constructor keeps the outer class from being instantiated; only the nested
     * holders are meant to be created.
     */
    private ValueHolders(){}

    public static final class ByteHolder implements Serializable {
        public byte value;

        @Override
        public String toString() {
            return String.valueOf(value);
        }
    }

    public static final class ShortHolder implements Serializable {
        public short value;

        @Override
        public String toString() {
            return String.valueOf(value);
        }
    }

    public static final class IntHolder implements Serializable {
        public int value;

        @Override
        public String toString() {
            return String.valueOf(value);
        }
    }

    public static final class LongHolder implements Serializable {
        public long value;

        @Override
        public String toString() {
            return String.valueOf(value);
        }
    }

    public static final class FloatHolder implements Serializable {
        public float value;

        @Override
        public String toString() {
            return String.valueOf(value);
        }
    }

    public static final class DoubleHolder implements Serializable {
        public double value;

        @Override
        public String toString() {
            return String.valueOf(value);
        }
    }

    public static final class CharHolder implements Serializable {
        public char value;

        @Override
        public String toString() {
            return String.valueOf(value);
        }
    }

    public static final class BooleanHolder implements Serializable {
        public boolean value;

        @Override
        public String toString() {
            return String.valueOf(value);
        }
    }

    /**
     * Serializing this holder only succeeds if the stored value is itself serializable; toString
     * gives "null" when value is null.
     */
    public static final class ObjectHolder<T> implements Serializable {
        public T value;

        @Override
        public String toString() {
            return String.valueOf(value);
        }
    }
}
