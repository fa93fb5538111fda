package app.input.text

import android.content.Context
import android.view.View
import dimen.DimenUtil
import com.alrivik.chat.input.imeani.ImeAnimationState

/**
 * The strip under the chat input bar that covers the page while the instruction bar shows: its
 * height follows [setOverlayHeight] and it is shown only while the keyboard is not hiding it.
 * The companion holds the input bar's fixed sizes that the content and the input layout use.
 */
class BottomOverlayView(context: Context) : View(context) {

    private var overlayHeight = 0f
    private var overlayState = ImeAnimationState.HIDDEN

    fun setOverlayHeight(height: Float) {
        if (overlayHeight == height) {
            return
        }
        overlayHeight = height
        layoutParams?.let {
            it.height = height.toInt()
            layoutParams = it
        }
        updateVisibility()
    }

    fun setOverlayState(state: ImeAnimationState) {
        overlayState = state
        updateVisibility()
    }

    private fun updateVisibility() {
        // The keyboard covers the strip while it is showing or shown.
        visibility = if (overlayHeight > 0f && !overlayState.isVisible()) VISIBLE else GONE
    }

    /** Sizes of the input bar, in px. */
    class InputBarSizes(private val barDp: Float, private val extraDp: Float) {
        fun barHeight(): Int = DimenUtil.dpToPx(barDp)

        fun extraHeight(): Int = DimenUtil.dpToPx(extraDp)

        fun inputBarHeight(): Int = barHeight()
    }

    /** Height of the overlay strip, in px. */
    class OverlayHeight(private val dp: Float) {
        fun getHeight(): Float = DimenUtil.dpToPx(dp).toFloat()
    }

    companion object {
        @JvmField
        val sizes = InputBarSizes(56f, 44f)

        @JvmField
        val INPUT_BAR_SIZES = sizes

        @JvmField
        val OVERLAY_HEIGHT = OverlayHeight(44f)
    }
}
