/*
 * Overrides each insets animation callback with an empty body, so a subclass can override only the
 * events it needs, and an instance used as is ignores every event it receives.
 */
package app.ui.insets

import android.view.View
import androidx.core.view.WindowInsetsAnimationCompat

open class ImeAnimationAdapter : InsetsAnimationCallback {

    override fun onAttachView(view: View) {
    }

    override fun onPrepare() {}

    override fun onInsetsStart(visible: Boolean, height: Int, animation: WindowInsetsAnimationCompat) {
    }

    override fun onInsetsVisibility(visible: Boolean, height: Int) {
    }

    override fun onInsetsEnd(visible: Boolean, height: Int) {
    }

    override fun onInsetsProgress(
        visible: Boolean,
        height: Int,
        extra: Int,
        fraction: Float,
        animation: WindowInsetsAnimationCompat
    ) {
    }
}
