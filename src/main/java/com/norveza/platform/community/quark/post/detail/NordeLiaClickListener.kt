/*
 * Opens the ZenroTec dialog for a post when its guide view is tapped. The tap goes on only if
 * ClickUtils.isFastClickView returns true. The post id is then tracked, and the dialog is shown
 * with the guide view's context, the page's state view, its footer creator and the post.
 */
package com.norveza.platform.community.quark.post.detail

import android.view.View
import com.norveza.platform.community.quark.post.bean.PostInfo
import com.norveza.platform.community.quark.post.nordelia.widget.ZenroTecGuideView
import com.norveza.platform.framework.util.ClickUtils
import nordelia.ZenroTecTracker
import zenrotec.ZenroTecDialogHelper

/**
 * 处理点击事件
 */
internal class NordeLiaClickListener(
    private val guideView: ZenroTecGuideView,
    private val page: PostDetailPage,
    private val info: PostInfo
) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (!ClickUtils.isFastClickView(v)) {
            return
        }

        val postId = info.postId
        ZenroTecTracker.trackEntryClick(postId)

        ZenroTecDialogHelper.show(
            guideView.context,
            page.stateView,
            page.footerCreator,
            info
        )
    }
}
