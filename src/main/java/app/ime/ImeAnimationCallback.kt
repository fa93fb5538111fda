package app.ime

import android.view.View
import androidx.core.view.WindowInsetsAnimationCompat

/**
 * Follows the keyboard (ime) insets animation of a view: attach, prepare, start, each progress
 * step, end, and finish once it has settled. Start and finish are optional to follow.
 */
interface ImeAnimationCallback {

    fun onAttachView(view: View)

    fun onPrepare()

    fun onStart(visible: Boolean, height: Int, animation: WindowInsetsAnimationCompat) {
    }

    fun onProgress(visible: Boolean, height: Int, flags: Int, fraction: Float, animation: WindowInsetsAnimationCompat)

    fun onEnd(visible: Boolean, height: Int)

    fun onFinish(visible: Boolean, height: Int) {
    }
}
