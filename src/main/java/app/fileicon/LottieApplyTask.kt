/*
 * A Runnable that shows a view and plays an already parsed Lottie JSON on it in an endless loop,
 * then calls onDone.
 */
package app.fileicon

import android.view.View
import com.airbnb.lottie.LottieDrawable
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx
import org.json.JSONObject

class LottieApplyTask(
    val lottieView: LottieAnimationViewEx,
    val animationName:String,
    val jsonRef: JSONObject,
    val key: String,
    val onDone: (() -> Unit)?
) : Runnable {
    override fun run() {
        lottieView.repeatCount = LottieDrawable.INFINITE
        lottieView.setAnimationName(animationName)
        lottieView.visibility = View.VISIBLE
        // The key is Lottie's cache key; the loader passes the file path here.
        lottieView.setAnimationFromJson(jsonRef.toString(), key)
        lottieView.playAnimation()
        onDone?.invoke()
    }
}
