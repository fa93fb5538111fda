package com.norveza.platform.community.quark.post.detail.adapter

import android.view.View

/**
 * Binds nothing. It passes 0 as the base class's second argument.
 */
class EmptyItemHolder(view: View) : PostDetailViewHolder(view, 0) {
    companion object
}
