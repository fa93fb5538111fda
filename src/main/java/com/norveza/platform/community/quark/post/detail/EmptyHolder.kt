package com.norveza.platform.community.quark.post.detail

import android.view.View

/**
 * Passes 0 as the second PostViewHolder argument; SimpleHolder uses the one-argument form.
 */
internal class EmptyHolder(
    view: View
) : PostViewHolder(view, 0) {

    companion object
}
