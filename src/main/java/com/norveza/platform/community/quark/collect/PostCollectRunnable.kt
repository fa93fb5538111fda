package com.norveza.platform.community.quark.collect

import android.content.Context
import app.service.api.AdService
import app.service.api.TrackerService
import handler.BookshelfApi
import com.google.gson.Gson
import com.norveza.platform.community.quark.data.collect.CollectResult
import com.norveza.platform.community.quark.post.bean.PostInfo
import com.norveza.platform.community.quark.utils.getDisplayWidth
import com.norveza.platform.framework.util.DpUtils
import com.norveza.platform.widgets.dialog.PlatformDialog
import postwatcher.AiModelConfigManager
import org.json.JSONObject
import listener.ListenerRegistry
import locator.ServiceLocator
import app.community.skin.CommunitySkin

/**
 * Collects a post through the helper's repository, then posts a follow-up task through
 * TrackerService. If collecting succeeded, that task marks the post as favored and sends the new
 * state to the AiModelConfigManager dispatcher. It also sends a collected event with the
 * serialized post to BookshelfApi and shows either a dialog on the first collect or a toast
 * otherwise. onResult is called inside the posted task in every case, after the UI steps.
 */
class PostCollectRunnable(
    private val helper: PostCollectHelper,
    private val info: PostInfo,
    private val statPage: String,
    private val context: Context,
    private val onResult: ((CollectResult<PostInfo>) -> Unit)?
) : Runnable {
    override fun run() {
        // When the repository returns null data, a not-collected result is built, with its second
        // argument taken from getLocalCollectable().
        val result = helper.getRepo().collect(info, statPage).data ?: CollectResult(
            false,
            helper.getRepo().getLocalCollectable(),
            info
        )
        ServiceLocator.getService(TrackerService::class.java)
            .post(Runnable {
                // A failed collect skips every step and goes straight to onResult.
                if (result.isCollected) {
                    info.setIsFavored("1")

                    ListenerRegistry.getDispatcher(AiModelConfigManager::class.java)
                        .onCollectUpdated(info.postId, true, info.favoriteNum)

                    // Any exception while building or sending the event is swallowed, so the
                    // dialog or toast and onResult still run.
                    try {
                        val data0 = JSONObject()
                        data0.put("event_type", "kknovel_post_collected")
                        val data1 = JSONObject()
                        data1.put("postId", info.postId)
                        // The post is serialized with Gson and parsed back, so it nests as a JSON
                        // object rather than as a string.
                        data1.put("postInfo", JSONObject(Gson().toJson(info)))
                        data0.put("params", data1)
                        ServiceLocator.findService(BookshelfApi::class.java)
                            .handle(
                                "dispatchJsEvent",
                                data0.toString()
                            )
                    } catch (e: Exception) {

                    }

                    if (result.isFirstCollect) {
                        val margin = DpUtils.dpToPx(30) // 左右边距
                        // 图片宽高比为313:222，据此确定图片显示高度
                        val height = (getDisplayWidth(context) - (margin * 2)) * 222 / 313

                        val builder = PlatformDialog.Builder(context)
                        builder.setTitle("收藏帖子")
                            .setMessage("可在“我的-我的收藏”里查看")
                            .setRequestCode(1003)
                            .setPositiveButton(
                                "知道了"
                            ) { dialog, which -> dialog.dismiss() }
                            .setIconRes(height)
                            .setMessageTopMargin(margin)

                        val imageUrl: String? = CommunitySkin.getDialogImageUrl()

                        // A custom image is used only for a non-null, non-empty URL; otherwise the
                        // builder keeps its default.
                        if (imageUrl != null && imageUrl.length > 0) {
                            builder.setImageUrl(imageUrl)
                        }

                        val dialog: PlatformDialog = builder.build()
                        dialog.show()
                    } else {
                        ServiceLocator.getService(AdService::class.java)
                            .showToast("已收藏到【我的-我的收藏】")
                    }
                }
                onResult?.invoke(result)
            })
    }
}
