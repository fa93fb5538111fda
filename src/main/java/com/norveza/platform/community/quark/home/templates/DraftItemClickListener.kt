/*
 * Handles a click on a draft card's edit button: it opens the draft post through DraftPostHelper
 * and then reports the "page_community_post_draft_guide_clk" click event. It does nothing when
 * ClickThrottle.isFastClick() returns false; a null post skips the opening but still reports the
 * event.
 */
package com.norveza.platform.community.quark.home.templates

import android.view.View
import com.norveza.platform.community.quark.post.bean.PostInfo
import com.norveza.platform.framework.util.ClickThrottle
import app.service.api.EventService
import locator.ServiceLocator

internal class DraftItemClickListener(private val postInfo: PostInfo?) :
    View.OnClickListener {

    override fun onClick(v: View) {
        if (!ClickThrottle.isFastClick()) {
            return
        }
        postInfo?.let { DraftPostHelper.openDraftPost(it) }
        val eventSPI = ServiceLocator.get(EventService::class.java)
        eventSPI.trackClick("page_community", "page_community", "page_community_post_draft_guide_clk", null)
    }
}
