/*
 * Holds a tag-category response and its callback until run is called, then reports success with
 * the response if it is non-null, or failure if it is null.
 */
package community.tag;

import com.norveza.platform.community.quark.tag.square.repository.model.TagCategoryResponse;

import exposure.ViewExposureTracker;

public final class CategoryResultRunnable implements Runnable {
    public final TagCategoryResponse response;
    public final ViewExposureTracker.RequestCallback callback;

    public CategoryResultRunnable(TagCategoryResponse response, ViewExposureTracker.RequestCallback callback) {
        this.response = response;
        this.callback = callback;
    }

    @Override
    public final void run() {
        TagCategoryResponse localResponse = this.response;
        ViewExposureTracker.RequestCallback callback = this.callback;
        // A null response is how TagCategoryRequester passes on a failed code or status check.
        if (localResponse != null) {
            callback.onSuccess(localResponse);
        } else {
            callback.onFail();
        }
    }
}
