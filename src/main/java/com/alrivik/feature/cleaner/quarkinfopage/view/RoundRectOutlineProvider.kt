package com.alrivik.feature.cleaner.quarkinfopage.view

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

class RoundRectOutlineProvider(private val radius: Float) : ViewOutlineProvider() {
    override fun getOutline(view: View, outline: Outline) {
        // Reads the size on each call, so the rounded clip follows resizes.
        outline.setRoundRect(0, 0, view.width, view.height, radius)
    }
}
