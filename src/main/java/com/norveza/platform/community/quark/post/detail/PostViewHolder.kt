package com.norveza.platform.community.quark.post.detail

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.norveza.platform.community.quark.post.bean.PostInfo

/**
 * Base holder for post detail rows; bind and resetState do nothing unless a subclass overrides
 * them.
 */
open class PostViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    open fun bind(post: PostInfo, data: Any?) {
    }

    open fun resetState() {
    }
}
