package com.norveza.platform.community.quark.collect

import android.content.Context
import app.collect.CollectRepository
import com.norveza.platform.community.quark.post.bean.TagInfo
import com.norveza.platform.community.quark.data.collect.CollectResult
import com.norveza.platform.widgets.dialog.PlatformDialog
import locator.ServiceLocator
import app.service.api.TrackerService

/**
 * Tags are collected straight away, but un-collecting needs confirmation in a dialog first.
 */
class TagCollectHelper(repo: CollectRepository<TagInfo>) :
    CommunityCollectHelper<TagInfo>(repo) {

    override fun collect(
        context: Context,
        toCollect: TagInfo,
        statPage: String,
        onResult: ((CollectResult<TagInfo>) -> Unit)?
    ) {
        // The request runs off the main thread in TagCollectTask, which posts the result back.
        val trackerService = ServiceLocator.get(TrackerService::class.java)
        trackerService.postDelayed(TagCollectTask(this, toCollect, statPage, context, onResult))
    }

    override fun unCollect(
        context: Context,
        toUnCollect: TagInfo,
        statPage: String,
        onResult: ((Boolean) -> Unit)?
    ) {
        val builder =  PlatformDialog.Builder(context)
        builder.setTitle("是否确认不再收藏？")
        builder.setRequestCode(2202)
        // The uncollect request runs only on confirm. Cancelling sends no request and leaves the tag
        // collected.
        builder.setPositiveButton("确认", TagUnCollectClickListener(this, toUnCollect, statPage, onResult))
        builder.setNegativeButton("取消", NullSafeDismissClickListener.INSTANCE)
        builder.build()
            .show()
    }
}
