/*
 * Adds no bind or reset behaviour of its own beyond PostViewHolder.
 */
package com.norveza.platform.community.quark.post.detail

import android.view.View

/**
 * 通用 ViewHolder，不做绑定逻辑
 */
internal class GenericViewHolder(view: View) : PostViewHolder(view) {

    companion object
}
