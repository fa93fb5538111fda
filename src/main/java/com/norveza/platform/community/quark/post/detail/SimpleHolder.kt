/*
 * Wraps the given view in PostViewHolder and adds no behaviour of its own.
 */
package com.norveza.platform.community.quark.post.detail

import android.view.View

/**
 * 简单的 ViewHolder
 */
internal class SimpleHolder(
    view: View
) : PostViewHolder(view) {

    companion object
}
