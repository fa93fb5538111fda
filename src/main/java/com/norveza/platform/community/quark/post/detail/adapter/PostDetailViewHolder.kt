/*
 * Base holder for every post detail row; bind and reset do nothing unless a subclass overrides
 * them.
 */
package com.norveza.platform.community.quark.post.detail.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.norveza.platform.community.quark.post.bean.PostInfo

open class PostDetailViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    open fun bind(post: PostInfo, data: Any?) {
    }

    open fun reset() {
    }
}
