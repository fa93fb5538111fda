/*
 * A full-screen guide that loads a Lottie animation from a zip file path, plays it centred on
 * black and takes clicks on its container while shown. show starts the load and, in every case,
 * posts a timed dismiss. When the composition loads, playback starts, the start time is recorded
 * and onLoaded is called. dismiss acts only once per show: it clears the click handler, stops
 * playback, fades the background to transparent and reports the visible time.
 */
package com.alrivik.feature.player.ui.tiplayer

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.airbnb.lottie.LottieCompositionFactory
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx
import dimen.DimenUtils
import java.io.FileInputStream
import java.util.zip.ZipInputStream
import tipactions.DismissRunnable
import tipactions.EmptyClickListener
import tipactions.LoadFailureListener

class VelteFenSVipGuideView(context: Context) : FrameLayout(
    context
) {
    interface GuideListener {
        /**
         * duration is the milliseconds from playback start to dismissal, or 0 if the animation
         * never loaded.
         */
        fun onDismissed(duration: Long)

        fun onLoaded()
    }

    private val container = LinearLayout(getContext())
    private var listener: GuideListener? = null

    private val lottieView = LottieAnimationViewEx(getContext())
    /**
     * Guards dismiss so repeated calls after one show act only once.
     */
    private var showing = false
    private var startTime: Long = 0
    private var fadeAnimator: ValueAnimator? = null

    init {
        container.orientation = LinearLayout.VERTICAL
        container.gravity = Gravity.CENTER
        val color = ResourceUtil.themeColor

        container.addView(lottieView, LayoutParams.WRAP_CONTENT, DimenUtils.dpToPx(24f))
        // -1 is Lottie's infinite repeat count.
        lottieView.repeatCount = -1
        addView(container, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)

        // Animates the container's background colour from black to transparent over 200ms, with
        // ArgbEvaluator blending each channel. When it ends, the whole view is hidden.
        fadeAnimator = ObjectAnimator.ofObject(container, "backgroundColor", ArgbEvaluator(), Color.BLACK, Color.TRANSPARENT)
        fadeAnimator?.duration = 200
        fadeAnimator?.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                visibility = GONE
            }
        })
    }

    fun dismiss() {
        if (showing) {
            showing = false
            container.setOnClickListener(null)
            lottieView.cancelAnimation()
            fadeAnimator?.start()
            // Example: playback starts at 1000ms and dismiss comes at 4500ms, so 3500ms is
            // reported.
            listener?.onDismissed(if (startTime > 0) System.currentTimeMillis() - startTime else 0)
        }
    }

    fun show(lottie: String, durationInSeconds: Long, listener: GuideListener) {
        this.listener = listener
        showing = true
        // Reset so that a dismiss before the composition loads reports 0.
        startTime = 0
        try {
            container.setOnClickListener(EmptyClickListener())
            // Opening the file can throw, for example when the path does not exist. The catch
            // below handles that.
            val task = LottieCompositionFactory.fromZipStream(ZipInputStream(FileInputStream(lottie)), null)
            task.addListener { composition ->
                container.setBackgroundColor(Color.BLACK)
                val animationView = lottieView

                animationView.setComposition(composition)
                // Image assets are looked up under the zip path plus "/images/".
                animationView.setImageAssetsFolder(
                    "$lottie/images/"
                )
                animationView.playAnimation()
                startTime = System.currentTimeMillis()
                listener.onLoaded()
            }
            task.addFailureListener(LoadFailureListener(this))
        } catch (e: Throwable) {
            dismiss()
        }
        // Posted even if the load failed. For example, 5 seconds becomes 5000ms.
        postDelayed(DismissRunnable(this), durationInSeconds * 1000)
    }

    companion object {
        const val DEFAULT_STATE: Int = 0
    }
}
