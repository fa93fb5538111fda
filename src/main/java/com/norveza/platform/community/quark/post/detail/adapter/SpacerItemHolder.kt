package com.norveza.platform.community.quark.post.detail.adapter

import android.content.Context
import android.view.View

/**
 * Holder of the plain end spacer; it shows no data, so the base bind and reset apply.
 */
class SpacerItemHolder(view: View, adapter: PostDetailAdapter) : PostDetailViewHolder(view) {

    companion object {
        fun create(context: Context, adapter: PostDetailAdapter): PostDetailViewHolder =
            SpacerItemFactory().invoke(context, adapter)
    }
}
