package repository;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norveza.platform.community.quark.circle.square.repository.model.CircleCategoryResponse;

import app.disposable.Cancelable;
import circle.CircleCategoryLoader;

/**
 * The circle square's category requests: one process-wide instance that fetches the circle
 * categories through CircleCategoryLoader (cached copy first, then the network) and hands each
 * caller a Cancelable.
 */
public class CategoryRequestManager extends RequestCallbacks<Object, CircleCategoryResponse> {

    public static CategoryRequestManager getInstance() {
        return Holder.INSTANCE;
    }

    /** Requests the categories; once the returned handle is cancelled, the callback hears nothing. */
    public Cancelable load(@Nullable Object params, @NonNull Callback2<CircleCategoryResponse> callback) {
        return request(params, callback);
    }

    @NonNull
    @Override
    public Fetcher<Object, CircleCategoryResponse> createFetcher() {
        final CircleCategoryLoader loader = new CircleCategoryLoader();
        return loader::load;
    }

    private static class Holder {
        private static final CategoryRequestManager INSTANCE = new CategoryRequestManager();
    }
}
