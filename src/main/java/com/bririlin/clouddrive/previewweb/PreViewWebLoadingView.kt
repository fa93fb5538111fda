/*
 * Shows a centered, endlessly looping Lottie loading animation on a clickable background. Init
 * builds a padded column 110 dp wide that holds a 40 dp animation view, then loadAnimation starts
 * an asset load of the day or night file chosen by ResourceUtil.isNightMode. When the composition
 * arrives, onCompositionLoaded puts it on the view, marks it loaded and requests playback. reset
 * detaches both listeners from the current task, refreshes the background, clears the loaded flag
 * and starts a new load, so a theme change gets the matching asset.
 */
package com.bririlin.clouddrive.previewweb

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieListener
import com.airbnb.lottie.LottieTask
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx

/**
 * 中间加载动画
 */
class PreViewWebLoadingView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private var lottieView: LottieAnimationViewEx? = null
    private var loadTask: LottieTask<LottieComposition>? = null
    private var compositionLoaded = false
    /**
     * Kept as fields so reset can remove the exact instances that were added to the task.
     */
    private val compositionListener: LottieListener<LottieComposition> =
        LottieListener { composition -> onCompositionLoaded(composition) }
    private val errorListener: LottieListener<Throwable> = LottieLoadErrorListener()

    init {
        setBackgroundColor(ResourceUtil.getColor("default_background_white"))
        setClickable(true)
        setFocusable(true)

        val contentLayout = LinearLayout(context)
        contentLayout.orientation = LinearLayout.VERTICAL
        contentLayout.gravity = Gravity.CENTER
        // 25 dp of padding on every side; at density 3 that is 75 px.
        val padding = (25 * getResources().getDisplayMetrics().density).toInt()
        contentLayout.setPadding(padding, padding, padding, padding)

        lottieView = LottieAnimationViewEx(context)
        // Once playback starts, the animation loops from its first frame forever.
        lottieView!!.setRepeatMode(ValueAnimator.RESTART)
        lottieView!!.setRepeatCount(ValueAnimator.INFINITE)

        val size = (40 * getResources().getDisplayMetrics().density).toInt()
        contentLayout.addView(lottieView, LinearLayout.LayoutParams(size, size))

        val contentParams = LayoutParams(
            (110 * getResources().getDisplayMetrics().density).toInt(),
            LayoutParams.WRAP_CONTENT
        )
        contentParams.gravity = Gravity.CENTER

        addView(contentLayout, contentParams)

        // 加载动画
        loadAnimation()
    }


    /**
     * 重置视图状态
     */
    fun reset() {
        // Detaching from the old task keeps a late result, possibly for the previous theme, from
        // reaching onCompositionLoaded after the new load begins.
        if (loadTask != null) {
            loadTask!!.removeListener(compositionListener)
        }
        if (loadTask != null) {
            loadTask!!.removeFailureListener(errorListener)
        }

        setBackgroundColor(ResourceUtil.getColor("default_background_white"))

        // 重置状态
        compositionLoaded = false
        loadTask = null

        // 重新加载动画
        loadAnimation()
    }


    /**
     * 加载lottie动画
     */
    private fun loadAnimation() {
        val lottieUrl = if (ResourceUtil.isNightMode()) "lottie/cloud_loading/night/data.json" else "lottie/cloud_loading/day/data.json"

        loadTask = LottieCompositionFactory.fromAsset(getContext(), lottieUrl)
        loadTask!!.addListener(compositionListener)
        // If the task has already finished, Lottie calls a newly added listener right away, so
        // onCompositionLoaded can run before this method returns.
        loadTask!!.addFailureListener(errorListener)

        if (compositionLoaded) {
            if (lottieView != null) {
                lottieView!!.requestPlay()
            }
        }
    }

    /**
     * Called with the loaded composition; the composition is set before play is requested so
     * playback uses the new frames.
     */
    private fun onCompositionLoaded(composition: LottieComposition) {
        if (lottieView != null) {
            lottieView!!.setComposition(composition)
        }

        compositionLoaded = true

        if (lottieView != null) {
            lottieView!!.requestPlay()
        }
    }


    companion object {
        const val INITIAL_STATE = 0
    }
}
