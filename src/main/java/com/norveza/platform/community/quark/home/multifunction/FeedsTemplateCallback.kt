package com.norveza.platform.community.quark.home.multifunction

import com.bravadex.android.template.source.TemplateResource
import listeners.TemplateStateListener

/**
 * Feed 流模板加载回调：加载成功时记录结果并插入发帖信息，最后通知加载完成。
 */
internal class FeedsTemplateCallback(
    private val feedsPage: CommunityFunctionFeedsPage
) : TemplateStateListener {

    override fun onTemplateStateChanged(
        state: TemplateResource.State,
        resource: TemplateResource?
    ) {
    }

    override fun onTemplateLoaded(
        state: TemplateResource.State,
        resource: TemplateResource?
    ) {
        if (state == TemplateResource.State.SUCCESS) {
            feedsPage.hasLoadedDataSuccessful = true
            feedsPage.dataFromCache = resource?.isFromCache() == true
            feedsPage.insertPublishPostInfo()
        }
        feedsPage.loadDataComplete.invoke()
    }
}
