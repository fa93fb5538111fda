/*
 * Home-feed template named "PostDraft" that creates a DraftTemplateView and tells it to reload
 * drafts as the page shows, hides, or a post is saved. It registers itself with EventCenter when
 * its view is created and unregisters on page destroy. Before createTemplateView runs, draftView
 * is null and the reload calls do nothing.
 */
package com.norveza.platform.community.quark.home.templates

import android.view.LayoutInflater
import android.view.ViewGroup
import com.bravadex.android.template.core.BaseTemplate
import com.bravadex.android.template.core.TemplateContainerData
import com.bravadex.android.template.core.TemplateView
import com.norveza.platform.community.quark.post.bean.PostInfo
import messaging.EventCenter
import theme.SkinRefreshable
import attach.ViewAttachRegistry

class PostDraftTemplate : BaseTemplate<TemplateContainerData<List<PostInfo>>>(), PageLifecycle, SkinRefreshable {

    private var draftView: DraftTemplateView? = null

    override fun getName(): Any {
        return "PostDraft"
    }

    override fun createTemplateView(
        layoutInflater: LayoutInflater,
        parent: ViewGroup
    ): TemplateView<*> {
        val context = ViewAttachRegistry.wrapContext(layoutInflater.context)
        // Only the latest view is kept; a second createTemplateView call replaces the reference
        // and registers again.
        draftView = DraftTemplateView(context)
        EventCenter.register(this)
        return draftView!!
    }

    fun onPostSaved(postInfo: PostInfo, postId: String?) {
        draftView?.loadDrafts(true)
    }

    override fun onPageShow() {
        // Page show loads with false, while page hide and post saves load with true.
        draftView?.loadDrafts(false)
    }

    override fun onPageHide() {
        draftView?.loadDrafts(true)
    }

    override fun onPageDestroy() {
        EventCenter.unregister(this)
    }
}
