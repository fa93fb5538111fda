/*
 * Runs the repository uncollect for the listener's topic and posts a TopicUnCollectResultTask with
 * the resulting resource and this task, so the result handler can reach both the listener and the
 * dialog.
 */
package com.norveza.platform.community.quark.collect

import android.content.DialogInterface
import locator.ServiceLocator
import app.service.api.TrackerService

/**
 * TopicUnCollectTask 话题取消收藏任务
 */
class TopicUnCollectTask(val clickListener: TopicUnCollectClickListener, val dialog: DialogInterface?) : Runnable {

    override fun run() {
        val resource =
            clickListener.helper.getRepo().unCollect(clickListener.info, clickListener.statPage)
        ServiceLocator.get(TrackerService::class.java).post(
            TopicUnCollectResultTask(this, resource)
        )
    }

}
