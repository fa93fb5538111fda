/*
 * Renders a search result that holds a single post by wrapping a PostItemView inside a template
 * view. The template creates one SinglePostModuleView for each slot. setTemplateData binds the
 * card's post together with the container's pageTag and extraParams. Exposure, pause and resume
 * events go straight through to the post view.
 */
package com.norveza.platform.community.quark.search.template

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.bravadex.android.template.core.BaseTemplate
import com.bravadex.android.template.core.TemplateContainerData
import com.bravadex.android.template.core.TemplateExposure
import com.bravadex.android.template.core.TemplateLifecycleListener
import com.bravadex.android.template.core.TemplateView
import com.bravadex.android.templates.ui.BaseTemplateView
import com.bririlin.browser.R
import com.norveza.platform.community.quark.post.post.PostCardConfig
import com.norveza.platform.community.quark.post.post.PostItemState
import com.norveza.platform.community.quark.post.post.PostItemView
import com.norveza.platform.community.quark.search.bean.SinglePostCard

class SinglePostCardTemplate : BaseTemplate<TemplateContainerData<SinglePostCard>>() {
    override fun createView(inflater: LayoutInflater, parent: ViewGroup): TemplateView<SinglePostCard> {
        return SinglePostModuleView(parent.context)
    }

    override fun getTemplateName(): Any {
        return "SearchPostTemplate"
    }

    class SinglePostModuleView constructor(context: Context) : BaseTemplateView<SinglePostCard>(context, true), TemplateExposure, TemplateLifecycleListener {
        private lateinit var postItemView: PostItemView

        override fun onViewExpose() {
            postItemView.onViewExpose()
        }

        override fun createContentView(context: Context) {
            // This method assigns the lateinit postItemView, so the field can only be used after
            // it runs. The content is inset by 12dp on both sides with no vertical padding.
            setContentPadding(dpToPx(12f), 0, dpToPx(12f), 0)
            postItemView = PostItemView(context)
            val columnSpace = context.resources.getDimension(R.dimen.dp_8).toInt()
            postItemView.setBuildParam(
                PostCardConfig(context, 5, "page_search", columnSpace)
            )
            addContentView(postItemView)
        }

        override fun onPause() {
            postItemView?.onPause()
        }

        override fun onResume() {
            postItemView?.onResume()
        }

        /**
         * A card without a post hides the item instead of binding it. A card with a post calls
         * show first, so a view hidden for an earlier card appears again.
         */
        override fun setTemplateData(data: SinglePostCard, position: Int) {
            val itemData = data as SinglePostCard
            val post = itemData.post
            if (post == null) {
                hide()
            } else {
                show()
                // pageTag and extraParams come from the surrounding container data, not from the
                // card, and stay null when containerData is null.
                val fullData = containerData
                val itemState = PostItemState(post).apply {
                    pageTag = fullData?.pageTag
                    extraParams = fullData?.extraParams
                }
                postItemView.bindPostData(itemState)
            }
        }

        /**
         * Calls super first, so the background color set here is the last one applied.
         */
        override fun refreshSkin() {
            super.refreshSkin()
            setBackgroundColor(resources.getColor(R.color.CO9))
        }
    }
}
