/*
 * Collects a tag through the helper's repository, then posts a block through TrackerService.post
 * to act on the outcome. On success it marks the tag favored, notifies TagSubscribeStatusListener,
 * shows a toast and dispatches a kknovel_tag_collected JS event with the tag serialized to JSON.
 * Code 1001 shows a real-name notice and opens the login page; any other failure toasts the server
 * message or a default text. In every branch the callback gets the result last.
 */
package com.norveza.platform.community.quark.collect

import android.content.Context
import android.text.TextUtils
import handler.BookshelfApi
import locator.ServiceLocator
import app.service.api.AdService
import app.service.api.TrackerService
import com.google.gson.Gson
import com.norveza.platform.community.quark.data.collect.CollectResult
import com.norveza.platform.community.quark.post.bean.TagInfo
import com.norveza.platform.community.quark.tag.detail.widgets.TagSubscribeStatusListener
import com.norveza.platform.framework.api.AccountManagerApi
import org.json.JSONObject

class TagCollectTask(
    private val helper: TagCollectHelper,
    private val info: TagInfo,
    private val statPage: String,
    private val context: Context,
    private val onResult: ((CollectResult<TagInfo>) -> Unit)?
) : Runnable {
    override fun run() {
        val data = helper.getRepo().collect(info, statPage)
        // A null data field falls back to a not-collected result built from the repository's local
        // collectable, so the block below never sees null and chooses its failure branch by
        // data.code.
        val result = data.data ?: CollectResult(false, helper.getRepo().getLocalCollectable(), info)
        ServiceLocator.get(
            TrackerService::class.java
        ).post {
            if (result.isCollected) {
                info.setIsFavored(1)
                locator.ServiceLocator.get(
                    TagSubscribeStatusListener::class.java
                ).onStatusChanged(
                        info, 1, 1
                    )
                ServiceLocator.get(AdService::class.java).showToast("收藏成功")
                // Failures while building or dispatching the JS event are swallowed, so the
                // callback below still runs.
                try {
                    val msgContent = JSONObject()
                    msgContent.put("event_type", "kknovel_tag_collected")
                    val params = JSONObject()
                    params.put("tagInfo", JSONObject(Gson().toJson(info)))
                    msgContent.put("params", params)
                    ServiceLocator.getService(
                        BookshelfApi::class.java
                    ).handle("dispatchJsEvent", msgContent.toString())
                } catch (e: Exception) {
                }
            } else if (TextUtils.equals(data.code, "1001")) {
                // Reached when the collect failed with code 1001: the toast asks for real-name
                // verification, and the login page opens with a null second argument.
                ServiceLocator.get(AdService::class.java)
                    .showToast("收藏标签需要实名认证哦~")
                ServiceLocator.get(AccountManagerApi::class.java)
                    .showLoginPage(context, null)
            } else {
                ServiceLocator.get(AdService::class.java)
                    .showToast(data.message ?: "收藏失败")
            }
            onResult?.invoke(result)
        }
    }
}
