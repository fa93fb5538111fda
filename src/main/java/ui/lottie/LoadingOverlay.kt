package ui.lottie

import android.content.Context
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ProgressBar

/**
 * A loading animation laid over [parent]: a [width] x [height] box (in px, centred) with a
 * spinning indicator. [show] puts it on the parent, [removeOverlay] takes it away again.
 */
class LoadingOverlay(
    context: Context,
    private val width: Int,
    private val height: Int,
    private val parent: FrameLayout,
) {
    private val view = FrameLayout(context).apply {
        addView(ProgressBar(context).apply { isIndeterminate = true },
            FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    fun show() {
        if (view.parent != null) return
        parent.addView(view, FrameLayout.LayoutParams(width, height, Gravity.CENTER))
    }

    fun removeOverlay() {
        parent.removeView(view)
    }
}
