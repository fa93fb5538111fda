package com.alrivik.feature.study.main.practice.presenter

import android.content.Context
import android.view.View
import android.widget.FrameLayout

/**
 * A layer over the picture holding a toast at its bottom edge, [margin] px in. The toast turns
 * with the phone (setToastRotation) and keeps to the edge that is then the bottom.
 */
class RotatableBottomToastLayer<T : View>(context: Context, val toast: T, private val margin: Int) :
    FrameLayout(context) {

    private var toastRotation = 0f

    init {
        addView(toast, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        setToastRotation(0f)
        toast.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            toast.translationX = RotatableImageTipsLayer.sideOffset(toast, toastRotation)
        }
    }

    fun setToastRotation(rotation: Float) {
        toastRotation = (rotation % 360 + 360) % 360
        toast.rotation = toastRotation
        val params = toast.layoutParams as LayoutParams
        params.gravity = RotatableImageTipsLayer.edgeGravity(toastRotation)
        params.setMargins(margin, margin, margin, margin)
        toast.layoutParams = params
        toast.translationX = RotatableImageTipsLayer.sideOffset(toast, toastRotation)
    }
}
