/*
 * Loads circle categories and returns them through a posted task. load schedules fetchCategories
 * on the runnable service; that method makes a blocking API call, inserts locally built categories
 * into the server list, and posts a CategoryDeliveryTask that calls success with the response, or
 * failure when the API returned null.
 */
package app.circle.category;

import androidx.annotation.Nullable;

import app.service.api.LegacyRunnableService;

import com.norveza.platform.community.quark.circle.mine.history.BrowserCircleHistoryRepo;
import com.norveza.platform.community.quark.circle.square.repository.model.CircleCategory;
import com.norveza.platform.community.quark.circle.square.repository.model.CircleCategoryResponse;

import java.util.ArrayList;
import java.util.List;

import locator.ServiceLocator;
import repository.RequestCallbacks;

public class CircleCategoryLoader implements RequestCallbacks.Loader<Object, CircleCategoryResponse> {
    private final circle.CircleCategoryApi api = new circle.CircleCategoryApi();

    /**
     * Class ids of the two categories built here instead of coming from the server.
     */
    public static final String CUSTOM_MINE_ID = "customMineCategory";
    public static final String CUSTOM_RECENT_ID = "customRecentCategory";

    @Override
    public void load(@Nullable Object data, RequestCallbacks.Callback2<CircleCategoryResponse> callback) {
        ServiceLocator.get(LegacyRunnableService.class).postDelayed(() -> fetchCategories(this, data, callback));
    }

    public static void fetchCategories(CircleCategoryLoader loader, Object data, RequestCallbacks.Callback2 callback2) {
        // Blocking call, run inside the task posted by load.
        CircleCategoryResponse circleCategoryResponse = loader.api.loadBlocking(data);
        int i = -1;
        if (circleCategoryResponse == null) {
            ServiceLocator.get(LegacyRunnableService.class).post(new CategoryDeliveryTask(null, callback2));
            return;
        }

        List<CircleCategory> categories = circleCategoryResponse.getCircleClassList();
        // A missing list is replaced with an empty one attached to the response, so the inserts
        // below always have a list to go into.
        if (categories == null) {
            categories = new ArrayList<>();
            circleCategoryResponse.setCircleClassList(categories);
        }
        // i is 0 when server categories exist and -1 otherwise, so the mine entry lands at index 1
        // or 0. Example: [A, B] becomes [A, mine, recent, B]; [] becomes [mine, recent].
        if (categories.size() >= 1) {
            i = 0;
        }

        // the custom categories go right after the first server category, or at the start if there is none
        CircleCategory mineCategory = new CircleCategory();
        mineCategory.setClassId(CUSTOM_MINE_ID);
        mineCategory.setClassName("我加入的");
        mineCategory.setType(CircleCategory.TYPE_MINE);
        categories.add(i + 1, mineCategory);

        // The recent entry is added only when the current user has browsing history, and goes
        // right after the mine entry.
        if (BrowserCircleHistoryRepo.getForCurrentUser().hasHistory()) {
            CircleCategory recentCategory = new CircleCategory();
            recentCategory.setClassId(CUSTOM_RECENT_ID);
            recentCategory.setClassName("我浏览过");
            recentCategory.setType(CircleCategory.TYPE_RECENT_BROWSER);
            categories.add(i + 2, recentCategory);
        }

        ServiceLocator.get(LegacyRunnableService.class).post(new CategoryDeliveryTask(circleCategoryResponse, callback2));
    }
}
