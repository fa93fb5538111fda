/*
 * Loads circle categories cache-first. CircleHelper supplies the stored copy, and fetchFromNetwork
 * requests the classList path. On success, it rewrites the SharedPrefs entry with the serialized
 * result or removes it. The async load runs fetchAndPost later through LegacyRunnableService and
 * delivers through CircleCategoryTask. loadBlocking returns the cached copy when one exists. Both
 * paths always reach fetchFromNetwork, so the stored cache is refreshed on every load.
 */
package circle;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import api.ApiRequest;

import app.community.circle.CircleHelper;

import com.norveza.controller.network.data.HttpResult;
import com.norveza.platform.community.quark.circle.square.repository.model.CircleCategoryResponse;
import com.norveza.platform.framework.util.NetInterfaceUtil;
import com.norveza.platform.framework.util.SharedPrefsUtil;

import repository.RequestCallbacks;

import locator.ServiceLocator;

import app.service.api.LegacyCallbackService;
import app.service.api.LegacyRunnableService;

public class CircleCategoryLoader implements RequestCallbacks.Loader<Object, CircleCategoryResponse> {

    @Override
    public void load(@Nullable final Object body, RequestCallbacks.Callback2<CircleCategoryResponse> callback) {
        // `this` is passed explicitly because fetchAndPost is static.
        ServiceLocator.get(LegacyRunnableService.class).postDelayed(() -> fetchAndPost(this, callback, body));
    }

    @WorkerThread
    public CircleCategoryResponse loadBlocking(@Nullable Object body) {
        CircleCategoryResponse cache = CircleHelper.loadCachedCategories();
        // A cached response with an empty category list counts as no cache, so the caller waits
        // for the network.
        if (cache != null && !cache.isEmptyCategory()) {
            // The result of this refresh is only stored; the caller has already been given the
            // cached copy.
            ServiceLocator.get(LegacyRunnableService.class).postDelayed(() -> fetchFromNetwork(body));
            return cache;
        }
        return fetchFromNetwork(body);
    }

    private CircleCategoryResponse fetchFromNetwork(@Nullable Object body) {
        CircleCategoryResponse result = null;

        final String url = NetInterfaceUtil.getAddressByPath("/interact/circle/classList");
        HttpResult<CircleCategoryResponse> response = new ApiRequest(url).execute(CircleCategoryResponse.class);
        // Both the code check and the status check must pass; otherwise the result is null and the
        // stored entry is left as it was.
        if (response.isSuccessCode() && response.isSuccessStatus()) {
            result = response.getData();
            if (result != null) {
                String jsonConfig = ServiceLocator.get(LegacyCallbackService.class).formatKey(result);
                // When formatKey returns null, the entry is removed so an older serialized copy is
                // not read next time.
                if (jsonConfig == null) {
                    SharedPrefsUtil.remove("file_cache_novel_circle", "circle_category_cache");
                } else {
                    SharedPrefsUtil.putString("file_cache_novel_circle", "circle_category_cache", jsonConfig);
                }
            }
        }

        return result;
    }

    public static void fetchAndPost(CircleCategoryLoader loader, RequestCallbacks.Callback2 callback, Object body) {

        CircleCategoryResponse result;

        // A usable cached copy is delivered at once; the network result is delivered only without one.
        boolean hasCached = false;
        result = CircleHelper.loadCachedCategories();
        if (result != null && !result.isEmptyCategory()) {
            ServiceLocator.get(LegacyRunnableService.class).post(new CircleCategoryTask(result, callback));
            hasCached = true;
        }

        // Runs even after a cached copy was delivered, so the stored cache is refreshed for the
        // next load.
        result = loader.fetchFromNetwork(body);

        if (!hasCached) {
            // A null network result reaches the callback as onFailure through CircleCategoryTask.
            ServiceLocator.get(LegacyRunnableService.class).post(new CircleCategoryTask(result, callback));
        }
    }
}
