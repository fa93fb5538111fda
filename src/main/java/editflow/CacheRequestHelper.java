package editflow;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.task.process.ProcessChain;

import app.cloud.request.ErrorHandlingNode;

/**
 * Builds the request of a page whose HD or filtered image is already in the cloud: the same
 * request as {@link RequestNodes#create}, under its own step name.
 */
public final class CacheRequestHelper {

    public static final CacheRequestHelper instance = new CacheRequestHelper();

    private CacheRequestHelper() {
    }

    @NonNull
    public ProcessChain createCacheRequest(@NonNull RequestNodes.RequestParams params) {
        return ProcessChain.start(new RequestNodes.RequestNode("cache_request", params)).then(new ErrorHandlingNode<>());
    }
}
