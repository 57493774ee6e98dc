package lib.common.support.data;

/**
 * A value that may be absent.
 */
public class Result<T> {

    private final T value;

    private Result(T value) {
        this.value = value;
    }

    public static <T> Result<T> of(T value) {
        return new Result<>(value);
    }

    public boolean isPresent() {
        return value != null;
    }

    public T get() {
        return value;
    }
}
