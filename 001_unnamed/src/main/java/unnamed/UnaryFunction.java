package unnamed;

import kotlin.Function;

/**
 * A function that takes one argument and returns a result.
 */
public interface UnaryFunction<P1, R> extends Function<R> {
    /**
     * Computes the result of type R from the single argument p1.
     */
    public R invoke(P1 p1);
}
