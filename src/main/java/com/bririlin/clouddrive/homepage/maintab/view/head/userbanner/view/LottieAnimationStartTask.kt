package com.bririlin.clouddrive.homepage.maintab.view.head.userbanner.view

import android.animation.ValueAnimator
import android.view.View
import org.json.JSONObject

/**
 * Configures and starts the Lottie animation.
 *
 * Sets repeat to infinite, shows the Lottie view in place of the custom card view,
 * hands the parsed JSON to the Lottie view, starts it and then invokes
 * the [onComplete] callback.
 *
 * @param lottieView The [CustomLottieAnimationViewEx] to animate.
 * @param animationName The name passed to the Lottie view's setAnimationName.
 * @param rootJson The parsed Lottie JSON root object.
 * @param cacheKey The JSON file path, passed to the Lottie view together with the JSON.
 * @param onComplete Called after the animation starts successfully.
 */
class LottieAnimationStartTask(
    private val lottieView: CustomLottieAnimationViewEx,
    private val animationName: String,
    private val rootJson: JSONObject,
    private val cacheKey: String,
    private val onComplete: (() -> Unit)?,
) : Runnable {

    override fun run() {
        // Any failure while configuring returns early, and onComplete is then never invoked.
        try {
            val openView = lottieView.lottieAnimationView
            // The view is read again before each step. If it is null, that step is skipped without
            // failing.
            openView?.setRepeatCount(ValueAnimator.INFINITE)
            val lottieAnimView = lottieView.lottieAnimationView
            lottieAnimView?.setAnimationName(animationName)
            lottieView.setVisibility(View.VISIBLE)

            val customCardView: View? = lottieView.customCardView
            // INVISIBLE rather than GONE keeps the card's layout space, so the banner size does
            // not change while the animation shows.
            customCardView?.setVisibility(View.INVISIBLE)
            val animView: View? = lottieView.lottieAnimationView
            animView?.setVisibility(View.VISIBLE)
            val loadedView = lottieView.lottieAnimationView
            // The parsed JSON is turned back into a string, and the file path goes with it as the
            // key.
            loadedView?.setAnimation(rootJson.toString(), cacheKey)
            val loadedAnim = lottieView.lottieAnimationView
            loadedAnim?.requestPlay()
        } catch (_: Exception) {
            return
        }

        val comp = onComplete
        if (comp != null) {
            // Exceptions from the callback are swallowed so they never escape the runnable after
            // the animation has started.
            try {
                comp()
            } catch (_: Exception) {
            }
        }
    }
}
