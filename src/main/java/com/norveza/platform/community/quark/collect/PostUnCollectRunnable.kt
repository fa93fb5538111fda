package com.norveza.platform.community.quark.collect

import app.service.api.AdService
import app.service.api.TrackerService
import handler.BookshelfApi
import com.norveza.platform.community.quark.post.bean.PostInfo
import postwatcher.AiModelConfigManager
import org.json.JSONObject
import listener.ListenerRegistry
import locator.ServiceLocator

/**
 * Uncollects a post through the helper's repository, then posts a follow-up task through
 * TrackerService. If the result data is true, that task marks the post as not favored, sends the
 * change to the AiModelConfigManager dispatcher, shows a toast and sends an uncollected event to
 * BookshelfApi. onResult always runs last with the outcome.
 */
class PostUnCollectRunnable(
    private val helper: PostCollectHelper,
    private val info: PostInfo,
    private val statPage: String,
    private val onResult: ((Boolean) -> Unit)?
) : Runnable {
    override fun run() {
        val resource = helper.getRepo().unCollect(info, statPage)
        ServiceLocator.getService(TrackerService::class.java)
            .post(Runnable {
                // Only data equal to true counts as success; null or false leaves the post's state
                // and listeners untouched.
                if (resource.data == true) {
                    info.setIsFavored("0")
                    //全局帖子收藏状态更新
                    ListenerRegistry.getDispatcher(AiModelConfigManager::class.java)
                        .onCollectUpdated(info.postId, false, info.favoriteNum)

                    ServiceLocator.getService(AdService::class.java)
                        .showToast("已取消收藏")

                    // Failures in building or sending the event are swallowed, so onResult is
                    // still reached.
                    try {
                        val data0 = JSONObject()
                        data0.put("event_type", "kknovel_post_uncollected")
                        val data1 = JSONObject()
                        data1.put("postId", info.postId)
                        data0.put("params", data1)
                        ServiceLocator.findService(BookshelfApi::class.java)
                            .handle(
                                "dispatchJsEvent",
                                data0.toString()
                            )
                    } catch (e: Exception) {
                    }
                }
                // Null data is reported as false.
                onResult?.invoke(resource.data ?: false)
            })
    }
}
