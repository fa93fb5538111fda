package com.norveza.platform.community.quark.post.detail

import android.view.View

/**
 * Like SimpleHolder, it uses the one-argument PostViewHolder form.
 */
internal class EmptyHolder(
    view: View
) : PostViewHolder(view) {

    companion object
}
