/*
 * Calls the repository's unCollect with the listener's tag and stat page, then posts a
 * TagUnCollectResultTask holding this task and the returned resource; the UI updates happen in
 * that result task.
 */
package com.norveza.platform.community.quark.collect

import locator.ServiceLocator
import app.service.api.TrackerService

/**
 * TagUnCollectTask 标签取消收藏任务
 */
class TagUnCollectTask(val clickListener: TagUnCollectClickListener) : Runnable {

    override fun run() {
        val resource =
            clickListener.helper.getRepo().unCollect(clickListener.info, clickListener.statPage)
        ServiceLocator.get(TrackerService::class.java).post(
            TagUnCollectResultTask(this, resource)
        )
    }

}
