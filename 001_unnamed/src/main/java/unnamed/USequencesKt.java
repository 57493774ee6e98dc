/*
 * Sums sequences of unsigned 8-, 16-, 32- and 64-bit values. Each method visits every element once
 * through the iterator and adds it to a running int or long total. The additions are ordinary Java
 * int or long arithmetic, which wraps silently on overflow instead of throwing. An empty sequence
 * returns the starting total of 0.
 */
package unnamed;

import java.util.Iterator;

import kotlin.ExperimentalUnsignedTypes;
import kotlin.SinceKotlin;
import kotlin.WasExperimental;
import kotlin.jvm.JvmName;
import kotlin.jvm.internal.Intrinsics;
import kotlin.sequences.Sequence;

import org.jetbrains.annotations.NotNull;

/**
 * Sums over sequences of unsigned numbers.
 */
public class USequencesKt {
    @WasExperimental(markerClass = ExperimentalUnsignedTypes.class)
    @JvmName(name = "sumOfUInt")
    @SinceKotlin(version = "1.5")
    public static final int sumOfUInt(@NotNull Sequence<UInt> $this$sum) {
        // A null sequence throws here, before any iteration starts.
        Intrinsics.checkNotNullParameter($this$sum, "$this$sum");
        int sum = 0;
        for (Iterator<UInt> iterator = $this$sum.iterator(); iterator.hasNext();) {
            UInt element = iterator.next();
            sum = UInt.h(element.g0() + sum);
        }
        return sum;
    }

    @WasExperimental(markerClass = ExperimentalUnsignedTypes.class)
    @JvmName(name = "sumOfULong")
    @SinceKotlin(version = "1.5")
    public static final long sumOfULong(@NotNull Sequence<ULong> $this$sum) {
        Intrinsics.checkNotNullParameter($this$sum, "$this$sum");
        long sum = 0L;
        for (Iterator<ULong> iterator = $this$sum.iterator(); iterator.hasNext();) {
            ULong element = iterator.next();
            sum = ULong.h(sum + element.g0());
        }
        return sum;
    }

    /**
     * The result is an int rather than a byte, so totals above 255 still fit.
     */
    @WasExperimental(markerClass = ExperimentalUnsignedTypes.class)
    @JvmName(name = "sumOfUByte")
    @SinceKotlin(version = "1.5")
    public static final int sumOfUByte(@NotNull Sequence<UByte> $this$sum) {
        Intrinsics.checkNotNullParameter($this$sum, "$this$sum");
        int sum = 0;
        for (Iterator<UByte> iterator = $this$sum.iterator(); iterator.hasNext();) {
            UByte element = iterator.next();
            // The & 255 mask keeps only the low eight bits, so if e0() yields -1, the value added
            // is 255 rather than -1.
            sum = UInt.h(UInt.h(element.e0() & 255) + sum);
        }
        return sum;
    }

    @WasExperimental(markerClass = ExperimentalUnsignedTypes.class)
    @JvmName(name = "sumOfUShort")
    @SinceKotlin(version = "1.5")
    public static final int sumOfUShort(@NotNull Sequence<UShort> $this$sum) {
        Intrinsics.checkNotNullParameter($this$sum, "$this$sum");
        int sum = 0;
        for (Iterator<UShort> iterator = $this$sum.iterator(); iterator.hasNext();) {
            UShort element = iterator.next();
            // The same widening uses a 16-bit mask, so -1 becomes 65535.
            sum = UInt.h(sum + UInt.h(element.e0() & 65535));
        }
        return sum;
    }
}
