package com.alrivik.feature.cleaner.quarkinfopage.view

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider
import com.alrivik.ui.resource.ResourceUtil

class RoundRectOutlineProvider(private val radius: Float) : ViewOutlineProvider() {
    override fun getOutline(view: View, outline: Outline) {
        val cornerRadius = ResourceUtil.dpToPxF(6)
        // 设置圆角矩形的轮廓
        outline.setRoundRect(0, 0, view.width, view.height, cornerRadius)
    }
}
