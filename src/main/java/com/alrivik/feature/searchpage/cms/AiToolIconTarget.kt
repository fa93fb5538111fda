/*
 * Glide target for an AI tool's icon. When Glide delivers the loaded drawable or clears it, each
 * callback reads the title of the tool data given at construction.
 */
package com.alrivik.feature.searchpage.cms

import android.graphics.drawable.Drawable

import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class AiToolIconTarget internal constructor(
    private val toolData: SearchAiToolCmsData.AiToolData,
    source: String?
) : CustomTarget<Drawable>() {
    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        val title = toolData.title
    }

    override fun onLoadCleared(placeholder: Drawable?) {
        val title = toolData.title
    }
}
