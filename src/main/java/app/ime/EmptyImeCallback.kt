/*
 * Gives each ImeAnimationCallback hook it overrides an empty body, so a subclass need only
 * override the attach, prepare, progress or end events it uses.
 */
package app.ime

import android.view.View
import androidx.core.view.WindowInsetsAnimationCompat

open class EmptyImeCallback : ImeAnimationCallback {

    override fun onAttachView(view: View) {
    }

    override fun onPrepare() {
    }

    override fun onProgress(
        visible: Boolean,
        height: Int,
        flags: Int,
        fraction: Float,
        animation: WindowInsetsAnimationCompat
    ) {
    }

    override fun onEnd(visible: Boolean, height: Int) {
    }

}
