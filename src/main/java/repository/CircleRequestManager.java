package repository;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norveza.platform.community.quark.circle.repository.bean.CircleListResponse;

import app.disposable.Cancelable;
import circle.CircleListRequester;

/**
 * The circle square's list requests: one process-wide instance that fetches a category's circles a
 * page at a time through CircleListRequester and hands each caller a Cancelable.
 */
public class CircleRequestManager extends RequestCallbacks<CircleRequestManager.ListRequest, CircleListResponse> {

    /** One page of a category's circles. */
    public static class ListRequest {
        /** The category (class) id. */
        public String categoryId;
        /** How many circles the page holds. */
        public int pageSize = 15;
        /** Where the previous page ended; null or empty for the first page. */
        public String offset;
    }

    public static CircleRequestManager getInstance() {
        return Holder.INSTANCE;
    }

    /** Requests the page; once the returned handle is cancelled, the callback hears nothing. */
    public Cancelable load(@Nullable ListRequest request, @NonNull Callback2<CircleListResponse> callback) {
        return request(request, callback);
    }

    @NonNull
    @Override
    public Fetcher<ListRequest, CircleListResponse> createFetcher() {
        final CircleListRequester loader = new CircleListRequester();
        return loader::load;
    }

    private static class Holder {
        private static final CircleRequestManager INSTANCE = new CircleRequestManager();
    }
}
