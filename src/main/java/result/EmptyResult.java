package result;

import java.util.NoSuchElementException;

/**
 * A value that may be missing, for streams that cannot carry null (an Rx emitter): the asset
 * loaders emit an empty one when a path or JS value is absent.
 *
 * @param <T> the type of the value
 */
public final class EmptyResult<T> {

    private static final EmptyResult<?> EMPTY = new EmptyResult<>(null);

    private final T value;

    private EmptyResult(T value) {
        this.value = value;
    }

    /** A result without a value. */
    @SuppressWarnings("unchecked")
    public static <T> EmptyResult<T> create() {
        return (EmptyResult<T>) EMPTY;
    }

    /** A result holding {@code value}; empty when it is null. */
    public static <T> EmptyResult<T> of(T value) {
        return value == null ? EmptyResult.<T>create() : new EmptyResult<>(value);
    }

    public boolean isPresent() {
        return value != null;
    }

    /** The value; throws when there is none. */
    public T get() {
        if (value == null) {
            throw new NoSuchElementException("No value present");
        }
        return value;
    }

    @Override
    public String toString() {
        return value == null ? "EmptyResult.empty" : "EmptyResult[" + value + "]";
    }
}
