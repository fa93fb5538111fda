package app.ui

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.StateListDrawable
import android.view.MotionEvent
import android.view.View

/**
 * Press feedback of the chat input's items: the view dims to an alpha while a finger is on it,
 * or shows a background colour while pressed. The touch is not consumed, so clicks still work.
 */
object ViewAlphaHelper {

    /** While pressed, the view is drawn at [pressedAlpha]; on release or cancel at full alpha. */
    @JvmStatic
    @SuppressLint("ClickableViewAccessibility")
    fun applyPressAlpha(view: View, pressedAlpha: Float) {
        view.setOnTouchListener { v, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> v.alpha = pressedAlpha
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> v.alpha = 1f
            }
            false
        }
    }

    @JvmStatic
    fun applyAlpha(view: View, pressedAlpha: Float) = applyPressAlpha(view, pressedAlpha)

    @JvmStatic
    fun applyAlphaEffect(view: View, pressedAlpha: Float) = applyPressAlpha(view, pressedAlpha)

    /** The view's background is [pressedColor] while pressed and clear otherwise. */
    @JvmStatic
    fun setPressedBackground(view: View, pressedColor: Int) {
        val states = StateListDrawable()
        states.addState(intArrayOf(android.R.attr.state_pressed), ColorDrawable(pressedColor))
        states.addState(intArrayOf(), ColorDrawable(Color.TRANSPARENT))
        view.background = states
    }
}
