/*
 * Applies a finished topic uncollect using the click listener's state. When data is true it clears
 * the favored flag, reports false and the already lowered favoriteNum to TopicCollectCallback,
 * dispatches a kknovel_topic_uncollected JS event, dismisses the dialog and shows a toast.
 * Otherwise the dialog stays open and the topic_uncollect_error text is shown.
 */
package com.norveza.platform.community.quark.collect

import handler.BookshelfApi
import locator.ServiceLocator
import app.service.api.AdService
import com.bririlin.browser.R
import com.norveza.platform.community.quark.topic.collect.TopicCollectCallback
import com.norveza.platform.framework.arch.UiResource
import org.json.JSONObject

/**
 * TopicUnCollectResultTask  话题取消收藏之后的结果回调处理
 */
class TopicUnCollectResultTask(val task: TopicUnCollectTask, val resource: UiResource<Boolean>) : Runnable {

    override fun run() {
        task.clickListener.apply {
            if (resource.data == true) {
                info.setIsFavored(0)
                val callback = locator.ServiceLocator.get(TopicCollectCallback::class.java)
                callback.updateCollectStatus(info.topicId,false,info.favoriteNum)
                //发送取消收藏通知
                try {
                    val msgContent = JSONObject()
                    msgContent.put("event_type", "kknovel_topic_uncollected")
                    val params = JSONObject()
                    params.put("topicId", info.topicId)
                    msgContent.put("params", params)
                    ServiceLocator.getService(BookshelfApi::class.java)
                        .handle("dispatchJsEvent", msgContent.toString())
                } catch (e: Exception) {
                }
                // The dialog reference may be null, in which case nothing is dismissed.
                task.dialog?.dismiss()
                ServiceLocator.get(AdService::class.java).showToast("已取消收藏")
            } else {
                ServiceLocator.get(AdService::class.java).showToast(context.resources.getString(R.string.topic_uncollect_error))
            }
            // A null data field is passed as false, matching the failure branch above.
            onResult?.invoke(resource.data ?: false)
        }
    }

}
