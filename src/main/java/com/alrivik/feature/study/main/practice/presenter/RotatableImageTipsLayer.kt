package com.alrivik.feature.study.main.practice.presenter

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import com.alrivik.feature.study.edit.welsavio.StudyWelsaVioView

/**
 * A layer over the picture holding a tip at its bottom edge, [margin] px in. The tip turns with
 * the phone (setToastRotation) and keeps to the edge that is then the bottom. As the crop view's
 * maxi listener it shows the tip while the frame holds only a part of the picture, and hides it
 * while the frame spans all of it.
 */
class RotatableImageTipsLayer<T : View>(context: Context, val tips: T, private val margin: Int) :
    FrameLayout(context), StudyWelsaVioView.ImageMaxiListener {

    private var toastRotation = 0f

    init {
        addView(tips, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        setToastRotation(0f)
        tips.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ -> updateOffset() }
    }

    override fun onImageMaxi(maxi: Boolean) {
        tips.visibility = if (maxi) View.INVISIBLE else View.VISIBLE
    }

    fun setToastRotation(rotation: Float) {
        toastRotation = (rotation % 360 + 360) % 360
        tips.rotation = toastRotation
        val params = tips.layoutParams as LayoutParams
        params.gravity = edgeGravity(toastRotation)
        params.setMargins(margin, margin, margin, margin)
        tips.layoutParams = params
        updateOffset()
    }

    private fun updateOffset() {
        tips.translationX = sideOffset(tips, toastRotation)
    }

    companion object {
        /** The edge that is the bottom of the content when it is turned by [rotation]. */
        internal fun edgeGravity(rotation: Float): Int = when (rotation) {
            90f -> Gravity.LEFT or Gravity.CENTER_VERTICAL
            180f -> Gravity.TOP or Gravity.CENTER_HORIZONTAL
            270f -> Gravity.RIGHT or Gravity.CENTER_VERTICAL
            else -> Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        }

        /**
         * A view turned sideways about its centre no longer touches the side it is laid out at:
         * this moves it back by half the difference of its height and width.
         */
        internal fun sideOffset(view: View, rotation: Float): Float = when (rotation) {
            90f -> (view.height - view.width) / 2f
            270f -> (view.width - view.height) / 2f
            else -> 0f
        }
    }
}
