package com.alrivik.feature.aichat.view

import android.content.Context
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import com.bririlin.browser.R

/**
 * The capture confirmation page's top bar: the crop button (with the icon given) at the right,
 * vertically centred, dd24 square and dd16 from the edge.
 */
class TopBarLayer(context: Context, cropIconRes: Int) : FrameLayout(context) {

    val crop: ImageView = ImageView(context)

    init {
        val size = context.resources.getDimensionPixelSize(R.dimen.dd24)
        val margin16 = context.resources.getDimensionPixelSize(R.dimen.dd16)
        setPadding(paddingLeft, paddingTop + margin16, paddingRight, paddingBottom + margin16)
        crop.setImageResource(cropIconRes)
        val lp = LayoutParams(size, size)
        lp.gravity = Gravity.CENTER_VERTICAL or Gravity.RIGHT
        lp.rightMargin = margin16
        addView(crop, lp)
    }
}
