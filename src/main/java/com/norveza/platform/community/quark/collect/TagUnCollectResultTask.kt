/*
 * Handles a finished tag uncollect using the state held by the originating click listener. When
 * data is true it clears the favored flag, notifies TagSubscribeStatusListener with status 0 and
 * dispatches a kknovel_tag_uncollected JS event with the tag id and name. Otherwise it toasts the
 * resource message or a default failure text.
 */
package com.norveza.platform.community.quark.collect

import handler.BookshelfApi
import locator.ServiceLocator
import app.service.api.AdService
import com.norveza.platform.community.quark.tag.detail.widgets.TagSubscribeStatusListener
import com.norveza.platform.framework.arch.UiResource
import org.json.JSONObject

/**
 * TagUnCollectResultTask  标签取消收藏之后的结果回调处理
 */
class TagUnCollectResultTask(val task: TagUnCollectTask, val resource: UiResource<Boolean>) : Runnable {

    override fun run() {
        task.clickListener.apply {
            if (resource.data == true) {
                info.setIsFavored(0)
                locator.ServiceLocator.get(TagSubscribeStatusListener::class.java)
                    .onStatusChanged(info, 0, 1)

                //发送取消收藏通知
                try {
                    val msgContent = JSONObject()
                    msgContent.put("event_type", "kknovel_tag_uncollected")
                    val params = JSONObject()
                    params.put("tagId", info.tagId)
                    params.put("tagName", info.tagName)
                    msgContent.put("params", params)
                    ServiceLocator.getService(BookshelfApi::class.java)
                        .handle("dispatchJsEvent", msgContent.toString())
                } catch (e: Exception) {
                }
            } else {
                ServiceLocator.get(AdService::class.java)
                    .showToast(resource.message ?: "取消收藏失败")
            }
            // A null data field counts as false, so the callback gets a non-null Boolean in both
            // branches.
            onResult?.invoke(resource.data ?: false)
        }
    }

}
