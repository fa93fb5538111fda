/*
 * Creates the reject row: a PostRejectView whose clicks go to a PostActionClickListener on the
 * adapter, placed in an EmptyItemHolder that is not given the adapter.
 */
package com.norveza.platform.community.quark.post.detail.adapter

import android.content.Context
import android.view.ViewGroup
import com.norveza.platform.community.quark.post.post.widget.PostRejectView
import com.norveza.platform.framework.util.DpUtils

class RejectItemFactory : (Context, PostDetailAdapter) -> PostDetailViewHolder {
    override fun invoke(context: Context, adapter: PostDetailAdapter): PostDetailViewHolder {
        val view = PostRejectView(context).apply {
            // Plain LayoutParams with no margins, so the 20dp side inset is made with padding
            // inside the 40dp-tall view.
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, DpUtils.dpToPx(40f)
            )
            setPadding(DpUtils.dpToPx(20f), 0, DpUtils.dpToPx(20f), 0)
            setOnClickListener(PostActionClickListener(adapter))
        }
        return EmptyItemHolder(view)
    }
}
