package com.alrivik.feature.player.ui.stylefilter

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatSeekBar

/**
 * Strength bar of the style filter panel. Remembers whether the last drag ended by a cancel
 * rather than a lift, so StyleFilterStrengthView can tell the two apart in onStopTrackingTouch.
 */
class StyleFilterStrengthSeekBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : AppCompatSeekBar(context, attrs) {

    var isGestureCancelled = false
        private set

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Set before super, which calls onStopTrackingTouch for UP and CANCEL.
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> isGestureCancelled = false
            MotionEvent.ACTION_CANCEL -> isGestureCancelled = true
        }
        return super.onTouchEvent(event)
    }
}
