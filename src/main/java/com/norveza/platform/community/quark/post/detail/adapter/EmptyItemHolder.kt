/*
 * Holder used where a row shows a view without binding.
 */
package com.norveza.platform.community.quark.post.detail.adapter

import android.view.View

/**
 * Binds nothing.
 */
class EmptyItemHolder(view: View) : PostDetailViewHolder(view) {
    companion object
}
