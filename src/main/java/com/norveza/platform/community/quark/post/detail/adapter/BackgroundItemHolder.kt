/*
 * Holds a plain FrameLayout whose only job is to repaint its background color on reset; it does
 * not override bind.
 */
package com.norveza.platform.community.quark.post.detail.adapter

import android.content.Context
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.bririlin.browser.R

class BackgroundItemHolder(
    private val container: FrameLayout,
    adapter: PostDetailAdapter
) : PostDetailViewHolder(container) {

    override fun reset() {
        // The color is looked up again on every reset through the container's own context, so it
        // follows that context's current resources.
        container.setBackgroundColor(ContextCompat.getColor(container.context, R.color.CO8))
    }

    companion object {
        fun create(context: Context, adapter: PostDetailAdapter): PostDetailViewHolder =
            BackgroundItemHolderCreator(this).invoke(context, adapter)
    }
}
