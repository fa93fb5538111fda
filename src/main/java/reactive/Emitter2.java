package reactive;

/**
 * The emitter a reactive source's subscribe callback is handed: it pushes items, then ends with
 * one completion or one error, to the subscriber. Once the subscriber has gone away
 * ({@link #isDisposed()}), nothing more needs to be pushed.
 *
 * @param <T> the type of the items
 */
public interface Emitter2<T> {

    /** Pushes one item. */
    void onNext(T value);

    /** Ends the source with an error. */
    void onError(Throwable error);

    /** Ends the source normally. */
    void onComplete();

    /** Whether the subscriber has gone away. */
    boolean isDisposed();
}
