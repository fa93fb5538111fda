/*
 * Process-wide holder for the header action callback, plus a helper that reports banner image
 * clicks through EventService.
 */
package com.norveza.platform.community.quark.home.views

import com.norveza.platform.community.quark.post.post.PostItemListener
import app.service.api.EventService
import locator.ServiceLocator

object PostStyleTracker {
    /**
     * Shared by every banner view, which reads it when setData runs.
     */
    private var actionCallback: PostItemListener? = null

    fun getActionCallback() = actionCallback

    fun setActionCallback(callback: PostItemListener?) {
        actionCallback = callback
    }

    fun trackPicClick(index: Int, modelId: Int, pageName: String?) {
        // Without a page name nothing is sent. For example, index 2, modelId 7 and page "home"
        // send "home_official_post_pic_clk" with act_id "7" and index "2".
        if (pageName.isNullOrEmpty()) {
            return
        }
        ServiceLocator.get(EventService::class.java)?.let {
            it.trackClick(
                pageName,
                pageName,
                "${pageName}_official_post_pic_clk",
                hashMapOf<String, String>().apply {
                    put("act_id", modelId.toString())
                    put("index", index.toString())
                }
            )
        }
    }
}
