package request;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.atomic.AtomicBoolean;

import app.disposable.Cancelable;
import app.service.api.LegacyRunnableService;
import community.tag.TagCategoryRequester;
import exposure.ViewExposureTracker;
import locator.ServiceLocator;

/**
 * Runs the tag square's requests: a requester (a blocking request that posts its answer back) is
 * run through LegacyRunnableService.postDelayed, the worker post the repositories use, and the
 * caller gets a Cancelable; once cancelled, its callback hears nothing.
 */
public final class RequestManager {

    private final TagCategoryRequester categoryRequester = new TagCategoryRequester();

    private RequestManager() {
    }

    public static RequestManager getInstance() {
        return Holder.INSTANCE;
    }

    /** Requests the tag square's categories (params unused). */
    public Cancelable request(@Nullable Object params, @NonNull ViewExposureTracker.RequestCallback callback) {
        return run(categoryRequester, params, callback);
    }

    /** Runs requester for params off the caller's thread. */
    public Cancelable run(@NonNull final ViewExposureTracker.Requester requester, @Nullable final Object params,
                          @NonNull final ViewExposureTracker.RequestCallback callback) {
        final AtomicBoolean cancelled = new AtomicBoolean(false);
        final ViewExposureTracker.RequestCallback<Object> guarded = new ViewExposureTracker.RequestCallback<Object>() {
            @Override
            public void onSuccess(@NonNull Object result) {
                if (!cancelled.get()) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFail() {
                if (!cancelled.get()) {
                    callback.onFail();
                }
            }
        };
        ServiceLocator.get(LegacyRunnableService.class).postDelayed(() -> requester.request(params, guarded));
        return () -> cancelled.set(true);
    }

    private static class Holder {
        private static final RequestManager INSTANCE = new RequestManager();
    }
}
