/*
 * Binds a cited-work row from the post alone, ignoring data: it reads citedWork from the post and
 * passes both to the view.
 */
package com.norveza.platform.community.quark.post.detail

import com.norveza.platform.community.quark.post.bean.PostInfo
import com.norveza.platform.community.quark.post.post.widget.CitedWorkView

/**
 * 引用书籍 ViewHolder
 */
internal class CitedWorkHolder(
    private val citedWorkView: CitedWorkView,
    adapter: MainPostAdapter
) : PostViewHolder(citedWorkView) {

    override fun bind(model: PostInfo, data: Any?) {
        val citedWork = model.citedWork
        citedWorkView.bindWork(model, citedWork)
    }

    companion object
}
