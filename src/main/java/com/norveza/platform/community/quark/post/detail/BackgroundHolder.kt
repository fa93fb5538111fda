/*
 * Holds a plain row view with no bound data; resetting it repaints the background with the CO8
 * color from the view's context.
 */
package com.norveza.platform.community.quark.post.detail

import android.view.View
import androidx.core.content.ContextCompat
import com.bririlin.browser.R

class BackgroundHolder(
    private val view: View,
    adapter: MainPostAdapter
) : PostViewHolder(view) {
    override fun resetState() {
        view.setBackgroundColor(ContextCompat.getColor(view.getContext(), R.color.CO8))
    }
}
