package async;

/**
 * The outcome of an asynchronous step that hands a value on down a chain: whether it succeeded,
 * and the value it produced.
 */
public final class AsyncResult<T> {

    private final boolean success;
    private final T data;

    private AsyncResult(boolean success, T data) {
        this.success = success;
        this.data = data;
    }

    public static <T> AsyncResult<T> success(T data) {
        return new AsyncResult<>(true, data);
    }

    public static <T> AsyncResult<T> failure() {
        return new AsyncResult<>(false, null);
    }

    /** A success carrying the value, or a failure when the value is null. */
    public static <T> AsyncResult<T> of(T data) {
        return new AsyncResult<>(data != null, data);
    }

    /** A success carrying the value. */
    public static <T> AsyncResult<T> wrap(T data) {
        return new AsyncResult<>(true, data);
    }

    /** A success carrying the value, or a failure when the value is null. */
    public static <T> AsyncResult<T> wrapNullable(T data) {
        return of(data);
    }

    /** The same as {@link #of}. */
    public static <T> AsyncResult<T> ofNullable(T data) {
        return of(data);
    }

    /** Whether a value is held. */
    public boolean isPresent() {
        return data != null;
    }

    public T get() {
        return data;
    }

    public boolean isSuccess() {
        return success;
    }

    public T getData() {
        return data;
    }

    public T getResult() {
        return data;
    }

    public T getValue() {
        return data;
    }

    @Override
    public String toString() {
        return "AsyncResult{success=" + success + ", data=" + data + "}";
    }
}
