/*
 * Tints the content layer behind the dialog black, with its alpha tied to the animator's progress,
 * on top of the placement that ViewLocationDialog provides.
 */
package com.alrivik.chat_native.contentview.dialog.view

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import app.popup2.PopupHolder

@SuppressLint("UseKtx")
class FadeLocationDialog(
    context: Context,
    content: View,
    dialogContext: PopupHolder
) : ViewLocationDialog(context, content, dialogContext) {

    /**
     * Only adds an update listener, so every frame of the animation sets the backdrop again.
     */
    override fun prepareAnimator(animator: ValueAnimator, contentLayer: ContentLayer) {
        animator.addUpdateListener {
            // The cast throws unless the animator produces Float values.
            val progress = it.animatedValue as Float
            updateBackgroundAlpha(progress)
        }
    }

    private fun updateBackgroundAlpha(progress: Float) {
        // Progress 0..1 maps to alpha 0..51; progress 0.5 gives 25.5, which truncates to 25, and
        // the shift then puts it in the top byte with RGB left at zero.
        val alpha = (progress * 51.0).toInt()
        // Black backdrop whose alpha follows the animation progress
        getContentLayer().setBackgroundColor(alpha shl 24)
    }
}
