/*
 * Provides one process-wide circle list repository. Its inherited request machinery gets a new
 * CircleListFetcher from createFetcher. The instance is created on the first getInstance call,
 * when the JVM initializes the holder class.
 */
package community.circle.load;

import androidx.annotation.NonNull;

import com.norveza.platform.community.quark.circle.repository.bean.CircleListResponse;

import repository.ListRequestParams;
import repository.RequestCallbacks;

public class CircleListRepository
        extends RequestCallbacks<ListRequestParams, CircleListResponse> {

    public static CircleListRepository getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    @NonNull
    public Fetcher<ListRequestParams, CircleListResponse> createFetcher() {
        return new CircleListFetcher();
    }

    static class InstanceHolder {

        static final CircleListRepository INSTANCE = new CircleListRepository();
    }
}
