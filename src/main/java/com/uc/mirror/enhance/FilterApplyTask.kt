package com.uc.mirror.enhance

/**
 * Posted by [EnhanceRequestCache.postTask]: hands the decided filter of the request [token] back to
 * the cache on the dispatcher's thread.
 */
class FilterApplyTask(
    private val cache: EnhanceRequestCache,
    private val token: EnhanceRequestCache.Token,
    private val filter: VideoFilter?
) : Runnable {
    override fun run() {
        cache.setResult(token, filter)
    }
}
