/*
 * Receives a bitmap that Glide loaded for an AiToolItemView, puts it into that view's icon image
 * and resizes the icon to the pixel width and height given at construction. Clearing the load does
 * nothing, so the icon keeps its last image.
 */
package com.alrivik.chat_native.input.brarelor.aitool.view

import android.graphics.Bitmap
import android.graphics.drawable.Drawable

import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class AiToolIconTarget internal constructor(
    private val itemView: AiToolItemView,
    private val iconWidth: Int,
    private val iconHeight: Int
) : CustomTarget<Bitmap>() {

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        itemView.iconView.setImageBitmap(resource)
        val lp = itemView.iconView.layoutParams
        lp.width = iconWidth
        lp.height = iconHeight
        itemView.iconView.layoutParams = lp
    }

    override fun onLoadCleared(placeholder: Drawable?) {
        // 无需处理
    }
}
