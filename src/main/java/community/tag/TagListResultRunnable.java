/*
 * Holds a tag-list response and its callback until run is called, then calls onSuccess with the
 * response if it is non-null, or onFail if it is null.
 */
package community.tag;

import com.norveza.platform.community.quark.tag.square.repository.model.TagListResponse;

import exposure.ViewExposureTracker;

public final class TagListResultRunnable implements Runnable {
    public final TagListResponse response;
    public final ViewExposureTracker.RequestCallback callback;

    public TagListResultRunnable(TagListResponse response, ViewExposureTracker.RequestCallback callback) {
        this.response = response;
        this.callback = callback;
    }

    @Override
    public final void run() {
        TagListResponse localResponse = this.response;
        ViewExposureTracker.RequestCallback callback = this.callback;
        // TagListRequester passes null for every failed request, so null is the failure signal.
        if (localResponse != null) {
            callback.onSuccess(localResponse);
        } else {
            callback.onFail();
        }
    }
}
