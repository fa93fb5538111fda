package com.norveza.platform.community.quark.collect

import android.content.Context
import callback.CollectCallback
import app.collect.CollectRepository
import com.norveza.platform.community.quark.post.bean.TagInfo
import com.norveza.platform.framework.arch.UiResource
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
        callback: CollectCallback<UiResource>
    ) {
        // The base collect is started only from inside the block given to trackerService.call.
        val trackerService = ServiceLocator.get(TrackerService::class.java)
        trackerService.call {
            super.collect(context, toCollect, statPage, callback)
        }
    }

    override fun unCollect(
        context: Context,
        toUnCollect: TagInfo,
        statPage: String,
        callback: CollectCallback<UiResource>
    ) {
        val builder =  PlatformDialog.Builder(context)
        builder.setTitle("是否确认不再收藏？")
        builder.setRequestCode(2202)
        // The base unCollect runs only on confirm. Cancelling sends no request and leaves the tag
        // collected.
        builder.setPositiveButton("确认") { _, _ ->
            super.unCollect(context, toUnCollect, statPage, callback)
        }
        builder.setNegativeButton("取消", NullSafeDismissClickListener)
        builder.build()
            .show()
    }
}
