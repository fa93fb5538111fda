package exposure;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The request side of the community tag lists that load as their views are shown: a requester
 * loads one page for the given params and answers through a request callback.
 */
public final class ViewExposureTracker {

    private ViewExposureTracker() {
    }

    /**
     * Loads a page of data.
     *
     * @param <P> the request's params
     * @param <R> the answer
     */
    public interface Requester<P, R> {
        void request(@Nullable P params, RequestCallback<R> callback);
    }

    /**
     * Hears the answer of a request: the data, or a failure (reported as onFail or onFailure; a
     * callback overrides the form it uses).
     *
     * @param <R> the answer
     */
    public interface RequestCallback<R> {

        void onSuccess(@NonNull R result);

        default void onFail() {
            onFailure();
        }

        default void onFailure() {
        }
    }
}
