/*
 * Collects a topic through the helper's repository and posts the follow-up UI work through
 * TrackerService.post. On success it marks the topic favored, pushes the new state and favoriteNum
 * to TopicCollectCallback, shows a dialog on the first collect or a toast otherwise, and
 * dispatches a kknovel_topic_collected JS event with the topic as JSON. On failure it shows the
 * topic_collect_error string, and the callback receives the result in both cases.
 */
package com.norveza.platform.community.quark.collect

import android.content.Context
import handler.BookshelfApi
import locator.ServiceLocator
import app.service.api.AdService
import app.service.api.TrackerService
import com.google.gson.Gson
import com.bririlin.browser.R
import com.norveza.platform.community.quark.data.collect.CollectResult
import com.norveza.platform.community.quark.topic.collect.TopicCollectCallback
import com.norveza.platform.community.quark.topic.data.TopicInfo
import com.norveza.platform.community.quark.utils.getDisplayWidth
import com.norveza.platform.framework.util.DpUtils
import com.norveza.platform.widgets.dialog.PlatformDialog
import app.community.skin.CommunitySkin
import org.json.JSONObject

class TopicCollectTask(
    private val helper: TopicCollectHelper,
    private val info: TopicInfo,
    private val statPage: String,
    private val context: Context,
    private val onResult: ((CollectResult<TopicInfo>) -> Unit)?
) : Runnable {
    override fun run() {
        val data = helper.getRepo().collect(info, statPage)
        // Null data becomes a not-collected result built from the repository's local collectable,
        // which sends the flow to the error toast.
        val result = data.data ?: CollectResult(false, helper.getRepo().getLocalCollectable(), info)
        ServiceLocator.get(TrackerService::class.java).post {
            if (result.isCollected) {
                info.setIsFavored(1)
                val callback = locator.ServiceLocator.get(TopicCollectCallback::class.java)
                callback.updateCollectStatus(info.topicId,true,info.favoriteNum)
                //首次收藏弹框提示，否则toast提示
                if(result.isFirstCollect){
                    // The value keeps a 313:222 width-to-height ratio on the display width minus
                    // two 30dp margins; for example, a 1080px screen at 3x density gives (1080 -
                    // 180) * 222 / 313 = 638 with integer division.
                    val rightmargin = DpUtils.dpToPx(30) * 2
                    val iconHeight = (getDisplayWidth(context) - rightmargin) * 222 / 313
                    val builder = PlatformDialog.Builder(context);
                    builder.setTitle("收藏话题");
                    builder.setMessage("可在“我的-我的收藏”里查看");
                    builder.setRequestCode(1003);
                    builder.setPositiveButton("知道了", ForceDismissClickListener.INSTANCE);
                    builder.setIconRes(iconHeight);
                    val dialogImageUrl = CommunitySkin.getDialogImageUrl()
                    // The skin image URL is set only when it is non-null and non-empty; otherwise
                    // no image URL is set on the builder.
                    if (dialogImageUrl?.isNotEmpty() == true) {
                        builder.setImageUrl(dialogImageUrl)
                    }
                    builder.build().show();
                }else{
                    ServiceLocator.get(AdService::class.java).showToast("已收藏到【我的-我的收藏】")
                }
                // Any exception from building the JSON or dispatching it is ignored, so the
                // callback below still fires.
                try {
                    val msgContent = JSONObject()
                    msgContent.put("event_type", "kknovel_topic_collected")
                    val params = JSONObject()
                    params.put("topicInfo", JSONObject(Gson().toJson(info)))
                    msgContent.put("params", params)
                    ServiceLocator.getService(BookshelfApi::class.java)
                        .handle("dispatchJsEvent", msgContent.toString())
                } catch (e: Exception) {
                }
            } else {
                ServiceLocator.get(AdService::class.java).showToast(context.resources.getString(R.string.topic_collect_error))
            }
            onResult?.invoke(result)
        }
    }
}
