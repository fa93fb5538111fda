/*
 * Runnable that delivers one captured category response to a Callback2: onSuccess when the
 * response is non-null and onFailure when it is null. CircleCategoryLoader posts it through
 * LegacyRunnableService, so the callback runs wherever that service runs posted work.
 */
package circle;

import com.norveza.platform.community.quark.circle.square.repository.model.CircleCategoryResponse;

import repository.RequestCallbacks;

public final class CircleCategoryTask implements Runnable {
    public final CircleCategoryResponse response;
    public final RequestCallbacks.Callback2 callback;

    public CircleCategoryTask(CircleCategoryResponse circleCategoryResponse, RequestCallbacks.Callback2 callback2) {
        this.response = circleCategoryResponse;
        this.callback = callback2;
    }

    @Override
    public final void run() {
        CircleCategoryResponse circleCategoryResponse = this.response;
        RequestCallbacks.Callback2 callback2 = this.callback;
        // The null check is the only failure signal, since the loader passes null for any failed
        // fetch.
        if (circleCategoryResponse != null) {
            callback2.onSuccess(circleCategoryResponse);
        } else {
            callback2.onFailure();
        }
    }
}
