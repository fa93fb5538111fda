package repository;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.atomic.AtomicBoolean;

import app.disposable.Cancelable;

/**
 * A repository that answers requests through the {@link Fetcher} its subclass creates, handing
 * each caller a {@link Cancelable}: once cancelled, the caller's callback hears nothing more.
 * The nested types are the request callbacks of the community pages.
 *
 * @param <P> the request parameters
 * @param <R> the response
 */
public abstract class RequestCallbacks<P, R> {

    private Fetcher<P, R> fetcher;

    /** The outcome of a request: the data, or that it failed. */
    public interface Callback2<T> {

        void onSuccess(@NonNull T data);

        /** The request failed; by default handed to {@link #onError()}. */
        default void onFailure() {
            onError();
        }

        default void onError() {
        }
    }

    /** Loads data for the parameters and answers the callback. */
    public interface Loader<P, R> {

        void load(@Nullable P params, Callback2<R> callback);
    }

    /** Fetches the response for the parameters (from the network) and answers the callback. */
    public interface Fetcher<P, R> {

        void fetch(@Nullable P params, Callback2<R> callback);
    }

    /** The fetcher this repository asks. */
    @NonNull
    public abstract Fetcher<P, R> createFetcher();

    private synchronized Fetcher<P, R> fetcher() {
        if (fetcher == null) {
            fetcher = createFetcher();
        }
        return fetcher;
    }

    /** Requests the response for the parameters; cancel the returned handle to stop hearing of it. */
    public Cancelable request(@Nullable P params, @NonNull final Callback2<R> callback) {
        final AtomicBoolean cancelled = new AtomicBoolean(false);
        fetcher().fetch(params, new Callback2<R>() {
            @Override
            public void onSuccess(@NonNull R data) {
                if (!cancelled.get()) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onFailure() {
                if (!cancelled.get()) {
                    callback.onFailure();
                }
            }
        });
        return () -> cancelled.set(true);
    }

    public Cancelable fetchCircleList(@Nullable P params, @NonNull Callback2<R> callback) {
        return request(params, callback);
    }
}
