package app.fileicon

import android.view.View
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx

/**
 * The fallback when the Lottie JSON cannot be read: the view is hidden (GONE) and onDone still
 * runs.
 */
class LottieHideTask(
    val lottieView: LottieAnimationViewEx,
    val onDone: (() -> Unit)?
) : Runnable {
    override fun run() {
        lottieView.visibility = View.GONE
        onDone?.invoke()
    }
}
