/*
 * Hands a category load result to its callback when run, reporting success for a non-null response
 * and failure otherwise.
 */
package app.circle.category;

import com.norveza.platform.community.quark.circle.square.repository.model.CircleCategoryResponse;

import repository.RequestCallbacks;

public final class CategoryDeliveryTask implements Runnable {

    public final CircleCategoryResponse response;
    public final RequestCallbacks.Callback2 callback;

    public CategoryDeliveryTask(CircleCategoryResponse circleCategoryResponse, RequestCallbacks.Callback2 callback2) {
        this.response = circleCategoryResponse;
        this.callback = callback2;
    }

    @Override
    public final void run() {
        // A null response is how the loader signals that fetching failed.
        if (response != null) {
            callback.onSuccess(response);
        } else {
            callback.onFailure();
        }
    }
}
