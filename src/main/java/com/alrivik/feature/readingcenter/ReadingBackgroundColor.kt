package com.alrivik.feature.readingcenter

import android.graphics.Color
import com.alrivik.ui.resource.ResourceUtil

object ReadingBackgroundColor {
    fun colorFor(type: BackgroundType): Int {
        return if (type == BackgroundType.IMAGE) {
            if (ResourceUtil.isNightMode()) {
                Color.parseColor("")
            } else {
                Color.parseColor("")
            }
        } else {
            ResourceUtil.getColor("OnPage_Bg_Grey2")
        }
    }
}
