/*
 * Singleton repository for the circle list. The holder class creates the one instance on the first
 * getInstance call, and createFactory hands BaseRepository a new CircleListRequestFactory that
 * takes CircleListParams and yields CircleListResponse.
 */
package circle.square;

import androidx.annotation.NonNull;

import com.norveza.platform.community.quark.circle.repository.bean.CircleListResponse;

import repository.BaseRepository;
import repository.RequestParams;

import requests.CircleListRequestFactory;

public class CircleListRepository extends BaseRepository<CircleListRepository.CircleListParams, CircleListResponse> {

    /**
     * Adds a public cursor string to the base RequestParams fields; it is null until a caller sets
     * it.
     */
    public static class CircleListParams extends RequestParams {
        public String cursor;
    }

    public static CircleListRepository getInstance() {
        return Holder.INSTANCE;
    }

    @NonNull
    @Override
    public BaseRepository.RequestFactory<CircleListParams, CircleListResponse> createFactory() {
        return new CircleListRequestFactory();
    }

    private static class Holder {
        private static final CircleListRepository INSTANCE = new CircleListRepository();
    }
}
