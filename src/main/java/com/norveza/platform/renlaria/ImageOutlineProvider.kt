package com.norveza.platform.renlaria

import android.content.Context
import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider
import com.norveza.platform.framework.util.DensityUtils

/** Rounds the custom cover thumbnail by 8dp, inside its 9.5dp selection frame. */
class ImageOutlineProvider(private val context: Context) : ViewOutlineProvider() {
    override fun getOutline(view: View, outline: Outline) {
        outline.setRoundRect(0, 0, view.width, view.height, DensityUtils.dip2px(context, 8f).toFloat())
    }
}
