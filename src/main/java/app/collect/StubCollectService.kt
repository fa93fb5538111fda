/*
 * A remote collect source that contacts nothing. Collect and uncollect always succeed with true.
 * Both collected checks report false, so nothing ever appears as already collected.
 */
package app.collect

import com.norveza.platform.framework.arch.UiResource

class StubCollectService<T> : CollectRemoteSource<T> {
    override fun uncollect(toUnCollect: T, statPage: String): UiResource<Boolean> {
        return UiResource.success(true)
    }

    override fun collect(toCollect: T, statPage: String): UiResource<Boolean> {
        return UiResource.success( true)
    }

    override fun isCollected(toCheck: T): Boolean {
        return false
    }

    override fun queryCollected(toCheck: T): UiResource<Boolean> {
        return UiResource.success(false)
    }
}
