/*
 * Static helpers that treat arrays as small immutable sets or lists. Append and remove return a
 * new array, or the input itself when nothing changes, so callers must keep the returned
 * reference. Other helpers test membership, compare byte prefixes, reverse and sum arrays, and
 * round buffer sizes through roundUpSize. emptyArray shares zero-length arrays through EMPTY_ARRAY
 * and objectArrayCache, which persist across calls.
 */
package unnamed;

import java.lang.reflect.Array;

public class ArrayUtils {
    private static final int POOL_SIZE = 73;
    private static Object[] EMPTY_ARRAY = new Object[0];
    /**
     * Holds one zero-length array per bucket; a class that hashes to an occupied bucket replaces
     * the array cached there.
     */
    private static Object[] objectArrayCache = new Object[POOL_SIZE];
    private ArrayUtils() { /* cannot be instantiated */ }

    /**
     * Keeps values unique: if val is present, the same array is returned, otherwise a copy one
     * longer. Example: [3, 5] with 5 gives the same array, with 7 gives [3, 5, 7]; null gives
     * [val].
     */
    public static int[] appendInt (int[] cur, int val) {
        if (cur == null) {
            return new int[] { val };
        }

        final int N = cur.length;

        for (int i = 0; i < N; i++) {
            if (cur[i] == val) {
                return cur;
            }
        }

        int[] ret = new int[N + 1];

        System.arraycopy(cur, 0, ret, 0, N);
        ret[N] = val;

        return ret;
    }

    /**
     * Removes only the first match, returns cur when val is absent and returns null for null
     * input. Example: [4, 9, 4] without 4 gives [9, 4]; removing the single element of a
     * one-element array gives an empty array.
     */
    public static int[] removeInt(int[] cur, int val) {
        if (cur == null) {
            return null;
        }

        final int N = cur.length;

        for (int i = 0; i < N; i++) {
            if (cur[i] == val) {
                int[] ret = new int[N - 1];

                if (i > 0) {
                    System.arraycopy(cur, 0, ret, 0, i);
                }

                if (i < (N - 1)) {
                    System.arraycopy(cur, i + 1, ret, i, N - i - 1);
                }

                return ret;
            }
        }

        return cur;
    }

    /**
     * Always copies, even when element is already present; kind sets the runtime component type so
     * the result really is a T[].
     */
    public static <T> T[] appendElement(Class<T> kind, T[] array, T element) {
        final T[] result;
        final int end;
        if (array != null) {
            end = array.length;
            result = (T[])Array.newInstance(kind, end + 1);
            System.arraycopy(array, 0, result, 0, end);
        } else {
            end = 0;
            result = (T[])Array.newInstance(kind, 1);
        }
        result[end] = element;
        return result;
    }

    public static <T> T[] removeElement(Class<T> kind, T[] array, T element) {
        if (array != null) {
            final int N = array.length;
            for (int i=0; i<N; i++) {
                // Matches by reference, not equals, unlike containsElement.
                if (array[i] == element) {
                    // Removing the only element yields null rather than an empty array, matching
                    // the null input that appendElement accepts.
                    if (N == 1) {
                        return null;
                    }
                    @SuppressWarnings("unchecked")
                    T[] result = (T[])Array.newInstance(kind, N-1);
                    System.arraycopy(array, 0, result, 0, i);
                    System.arraycopy(array, i+1, result, i, N-i-1);
                    return result;
                }
            }
        }
        return array;
    }

    /**
     * array must not be null; the for-each throws NullPointerException.
     */
    public static boolean containsInt(int[] array, int value) {
        for (int element : array) {
            if (element == value) {
                return true;
            }
        }
        return false;
    }

    public static <T> boolean containsElement(T[] array, T value) {
        for (T element : array) {
            if (element == null) {
                if (value == null) return true;
            } else {
                if (value != null && element.equals(value)) return true;
            }
        }
        return false;
    }

    public static <T> T[] emptyArray(Class<T> kind) {
        if (kind == Object.class) {
            return (T[]) EMPTY_ARRAY;
        }

        // Buckets by identity hash: a hash of 800 gives 800 / 8 = 100, then 100 % 73 = 27. The
        // mask keeps the value non-negative before the modulo.
        int bucket = ((System.identityHashCode(kind) / 8) & 0x7fffffff) % POOL_SIZE;
        Object cache = objectArrayCache[bucket];
        // A slot holding another class's array counts as a miss and is overwritten; sharing works
        // because a zero-length array cannot change.
        if (cache == null || cache.getClass().getComponentType() != kind) {
            cache = Array.newInstance(kind, 0);
            objectArrayCache[bucket] = cache;
        }
        return (T[]) cache;
    }

    public static boolean equalPrefix(byte[] array1, byte[] array2, int size) {
        // The same reference, including both null, counts as equal; size 0 with two non-null
        // arrays is also true.
        if (array1 == array2) {
            return true;
        }
        if (array1 == null || array2 == null
                || array1.length < size || array2.length < size) {
            return false;
        }
        for (int i = 0; i < size; i++) {
            if (array1[i] != array2[i]) {
                return false;
            }
        }
        return true;
    }

    public static int idealByteSize(int need) {
        return roundUpSize(need);
    }

    public static int idealShortSize(int need) {
        return roundUpSize(need * 2) / 2;
    }

    /**
     * Converts elements to bytes, rounds, then converts back: 10 ints are 40 bytes, rounded to 52,
     * giving 13.
     */
    public static int idealIntSize(int need) {
        return roundUpSize(need * 4) / 4;
    }

    public static int idealFloatSize(int need) {
        return roundUpSize(need * 4) / 4;
    }

    public static int idealLongSize(int need) {
        return roundUpSize(need * 8) / 8;
    }

    public static int idealWordSize(int need) {
        return roundUpSize(need * 4) / 4;
    }

    public static int idealCharSize(int need) {
        return roundUpSize(need * 2) / 2;
    }

    /**
     * Rounds up to the smallest (2^n - 12), n in 4..31, that holds the size.
     */
    public static int roundUpSize(int size) {
        // Candidates are 4, 20, 52, 116 and so on; 100 rounds to 116, and zero or negative sizes
        // give 4. A size above every candidate is returned unchanged.
        for (int i = 4; i < 32; i++) {
            int currentSize = (1 << i) - 12;
            if (size <= currentSize) {
                return currentSize;
            }
        }
        return size;
    }

    public static void reverseBytes(byte[] values) {
        if (values == null) {
            return;
        }
        byte tempValue;
        int size = values.length;
        // Swaps from both ends inward; the middle byte of an odd-length array stays put.
        for (int i = 0, j = size - 1; i < j; i++, j--) {
            tempValue = values[i];
            values[i] = values[j];
            values[j] = tempValue;
        }
    }

    public static long sumLongs(long[] longs) {
        long sum = 0;
        // Overflow wraps silently under long arithmetic; null input throws.
        for (long element : longs) {
            sum += element;
        }
        return sum;
    }
}
