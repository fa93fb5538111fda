/*
 * Shows a horizontal volume or brightness hint: a 20dp Lottie icon followed by a 108x4dp progress
 * bar with a translucent rounded track and a rounded fill. showIndicator picks the animation and
 * its image folder, using the volume assets when type is 1 and the brightness assets for any other
 * type; the three drawables it receives are not used. setPercent drives both the bar and the
 * animation frame from one clamped value, so the icon follows the bar.
 */
package com.alrivik.feature.player.ui.view

import android.content.Context
import android.graphics.drawable.ClipDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import com.bririlin.browser.R
import com.alrivik.feature.video.player.view.BaseSideHintView
import com.alrivik.feature.video.player.view.SimpleProgress
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx

class SideHintViewV2(context: Context) : BaseSideHintView(context) {

    private val progressBar: SimpleProgress = SimpleProgress(context)
    private val volumeAnimation: LottieAnimationViewEx = LottieAnimationViewEx(context)

    private fun getDimenPixel(resId: Int): Int {
        return resources.getDimensionPixelSize(resId)
    }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        setPadding(getDimenPixel(R.dimen.dp_20), 0, getDimenPixel(R.dimen.dp_20), 0)
        setBackgroundResource(R.drawable.cd_player_toast_bg)
        volumeAnimation.setAnimation("lottie/volume/data.json")
        volumeAnimation.setImageAssetsFolder("lottie/volume/images")
        // The animation plays at most once and is used as a frame set by setProgress rather than
        // as a loop.
        volumeAnimation.setMaxProgress(1.0f)
        volumeAnimation.setRepeatCount(0)
        val videoNameParams = LayoutParams(
            getDimenPixel(R.dimen.dp_20),
            getDimenPixel(R.dimen.dp_20)
        ).apply {
            marginEnd = getDimenPixel(R.dimen.dp_12)
        }
        addView(volumeAnimation, videoNameParams)
        val progressBackgroundDrawable = GradientDrawable()
        progressBackgroundDrawable.setColor(0x1affffff)
        progressBackgroundDrawable.cornerRadius = getDimenPixel(R.dimen.dp_4).toFloat()
        progressBar.setProgressBackgroundDrawable(progressBackgroundDrawable)
        val progressDrawable = GradientDrawable().apply {
            setColor(0xff0d53ff.toInt())
            cornerRadius = getDimenPixel(R.dimen.dp_4).toFloat()
        }
        // ClipDrawable shows only the part of the fill given by its level, growing from the start
        // edge.
        progressBar.setProgressDrawable(ClipDrawable(progressDrawable, Gravity.START, ClipDrawable.HORIZONTAL))
        addView(progressBar,
            LayoutParams(getDimenPixel(R.dimen.dp_108), getDimenPixel(R.dimen.dp_4))
        )
    }

    override fun showIndicator(
        drawable: Drawable,
        drawableLow: Drawable,
        drawableMin: Drawable,
        type: Int
    ) {
        volumeAnimation.setAnimation(if (type == 1) "lottie/volume/data.json" else "lottie/bright/data.json")
        volumeAnimation.setImageAssetsFolder(
            if (type == 1)
                "lottie/volume/images"
            else
                "lottie/bright/images")
    }

    override fun setPercent(percent: Int) {
        // The bar accepts 0 to 100, but the animation frame is capped at 99. Example: percent 150
        // gives a full bar and frame 0.99, and percent -5 gives 0 for both.
        val progressPercent = percent.coerceIn(0, 100)
        val drawablePercent = percent.coerceIn(0, 99)
        progressBar.setPercent(progressPercent.toFloat())
        volumeAnimation.setProgress(drawablePercent / 100f)
        volumeAnimation.requestResume()
    }
}
