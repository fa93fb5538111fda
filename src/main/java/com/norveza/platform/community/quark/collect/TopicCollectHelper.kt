/*
 * Drives topic collect and uncollect from the UI on top of CommunityCollectHelper. Collecting
 * raises the local favorite count and posts a TopicCollectTask through TrackerService.
 * Uncollecting first asks for confirmation in a skinned dialog whose button runs
 * TopicUnCollectClickListener. collectOrUnCollect reports the click before handing off to the base
 * class toggle.
 */
package com.norveza.platform.community.quark.collect

import android.content.Context
import app.collect.CollectRepository
import com.bririlin.browser.R
import com.norveza.platform.community.quark.topic.TopicCollectStats
import com.norveza.platform.community.quark.topic.data.TopicInfo
import com.norveza.platform.community.quark.data.collect.CollectResult
import com.norveza.platform.skin.SkinHelper
import com.norveza.platform.widgets.dialog.PlatformDialog
import locator.ServiceLocator
import app.service.api.TrackerService

class TopicCollectHelper(
    repo: CollectRepository<TopicInfo>
) : CommunityCollectHelper<TopicInfo>(repo) {

    override fun collect(
        context: Context,
        toCollect: TopicInfo,
        statPage: String,
        onResult: ((CollectResult<TopicInfo>) -> Unit)?
    ) {
        // Raised here, before the request is posted, so the change does not wait on the server
        // reply.
        toCollect.favoriteNum +=  1L
        val trackerService = ServiceLocator.get(TrackerService::class.java)
        trackerService.postDelayed(TopicCollectTask(this, toCollect, statPage, context, onResult))
    }

    override fun collectOrUnCollect(
        context: Context,
        toCollect: TopicInfo,
        statPage: String,
        onResult: ((CollectResult<TopicInfo>) -> Unit)?
    ) {
        // 按切换前的收藏状态上报点击
        if (isCollected(toCollect)) {
            // Already collected means this click uncollects, so the event is sent with false; a
            // topic that is not collected sends true.
            TopicCollectStats.trackCollectClick(toCollect, false)
        } else {
            TopicCollectStats.trackCollectClick(toCollect, true)
        }
        super.collectOrUnCollect(context, toCollect, statPage, onResult)
    }

    override fun unCollect(
        context: Context,
        toUnCollect: TopicInfo,
        statPage: String,
        onResult: ((Boolean) -> Unit)?
    ) {
        // The dialog uses the skin context, while the title and message strings are resolved from
        // the original context.
        val builder =  PlatformDialog.Builder(SkinHelper.getSkinContext(context))
        builder.setTitle(context.getString(R.string.topic_uncollect_title))
        builder.setMessage(context.getString(R.string.topic_uncollect_desc))
        builder.setRequestCode(2202)
        // There is no negative button. The uncollect request runs only when this button is confirmed.
        builder.setPositiveButton("确定", TopicUnCollectClickListener(this, toUnCollect, statPage, context, onResult))
        builder
            .build()
            .show()
    }

}
