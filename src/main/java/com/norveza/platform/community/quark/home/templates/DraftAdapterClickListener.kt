/*
 * Opens the given draft post when its view is clicked, doing nothing when the post is null or
 * ClickThrottle.isFastClick() returns false.
 */
package com.norveza.platform.community.quark.home.templates

import android.view.View
import com.norveza.platform.community.quark.post.bean.PostInfo
import com.norveza.platform.framework.util.ClickThrottle

internal class DraftAdapterClickListener(private val postInfo: PostInfo?) :
    View.OnClickListener {

    override fun onClick(v: View) {
        if (!ClickThrottle.isFastClick()) {
            return
        }
        postInfo?.let { DraftPostHelper.openDraftPost(it) }
    }
}
