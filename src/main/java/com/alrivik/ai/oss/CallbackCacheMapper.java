/*
 * Final map step of the upload chain: passes each callback response to
 * AIOssUploadManager.cacheCallbackResponse with the source URL and listener, and returns it
 * unchanged.
 */
package com.alrivik.ai.oss;

public final class CallbackCacheMapper implements io.reactivex.functions.Function {

    public final String sourceUrl;
    public final ProgressListener listener;

    public CallbackCacheMapper(String sourceUrl, ProgressListener callback) {
        this.sourceUrl = sourceUrl;
        listener = callback;
    }

    @Override
    public final Object apply(Object obj) {

        return AIOssUploadManager.cacheCallbackResponse(sourceUrl, listener, (AIOssCallbackResponse) obj);
    }
}
