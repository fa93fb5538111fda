/*
 * Singleton repository for circle category data with untyped Object parameters. The holder class
 * creates the one instance on the first getInstance call, and createFactory hands BaseRepository a
 * new CircleCategoryRequestFactory for loading CircleCategoryResponse.
 */
package circle.square;

import androidx.annotation.NonNull;

import com.norveza.platform.community.quark.circle.square.repository.model.CircleCategoryResponse;

import repository.BaseRepository;

import requests.CircleCategoryRequestFactory;

public class CircleCategoryLoader extends BaseRepository<Object, CircleCategoryResponse> {

    public static CircleCategoryLoader getInstance() {
        return Holder.INSTANCE;
    }

    @NonNull
    @Override
    public BaseRepository.RequestFactory<Object, CircleCategoryResponse> createFactory() {
        return new CircleCategoryRequestFactory();
    }

    private static class Holder {
        private static final CircleCategoryLoader INSTANCE = new CircleCategoryLoader();
    }
}
