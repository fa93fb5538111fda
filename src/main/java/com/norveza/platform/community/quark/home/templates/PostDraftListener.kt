package com.norveza.platform.community.quark.home.templates

import com.norveza.platform.community.quark.post.bean.PostInfo
import com.norveza.platform.community.quark.publish.post.data.service.PostDraftManager

/**
 * Adapts PostDraftManager's draft-list callback to a Kotlin lambda, handing the loaded PostInfo
 * list straight to the function given at construction.
 */
private class PostDraftListener(private val callback: (List<PostInfo>) -> Unit) : PostDraftManager.DraftListCallback {
    override fun onDraftsLoaded(postInfos: List<PostInfo>) {
        callback(postInfos)
    }
}
