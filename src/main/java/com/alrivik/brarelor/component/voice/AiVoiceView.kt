/*
 * Shows a centred hold-to-speak label and turns the raw touch stream into listener calls for a
 * hold-to-talk gesture. A down touch records the time and Y position, vibrates and calls show. A
 * move compares the upward distance against a 50dp threshold and calls setEnabled only when the
 * cancel state flips. An up touch calls hide if the press lasted under 300ms, then calls
 * setLoading(false) or setSelected(false) depending on that state. Every down resets the shared
 * press state, and every event is consumed.
 */
package com.alrivik.brarelor.component.voice

import brarelor.BrareLorPanelListener
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.bririlin.browser.R
import com.alrivik.ui.resource.ResourceUtil
import ai.editor.util.VibratorHelper
import theme.ThemeChangeListener
import util.DimenUtil
import java.util.Locale

class AiVoiceView(context: Context) : FrameLayout(context), ThemeChangeListener {
    var listener: BrareLorPanelListener? = null
    val textView = TextView(context)
    /**
     * Wall-clock milliseconds at the last down touch; compared against the time of the up touch.
     */
    private var pressTime: Long = 0
    private var isSlideToCancel = false
    /**
     * Y at the down touch, never updated during moves, so the distance is measured from where the
     * press began.
     */
    private var lastPressY = 0f
    /**
     * The threshold in pixels; at a density of 3, 50dp is 150px.
     */
    private val cancelY = ResourceUtil.dpFloat(50f)
    /**
     * Milliseconds.
     */
    private val tapTimeout = 300

    init {
        textView.text = ResourceUtil.getString(R.string.text_press_and_hold_to_speak)
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(17f).toFloat())
        textView.gravity = Gravity.CENTER
        // On API 26 and later the label uses a variable-font weight, 500 for one manufacturer and
        // 600 otherwise; older versions fall back to bold.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (isXiaomiDevice) {
                textView.fontVariationSettings = "'wght' 500"
            } else {
                textView.fontVariationSettings = "'wght' 600"
            }
        } else {
            textView.setTypeface(null, Typeface.BOLD)
        }
        this.addView(textView)
    }


    /**
     * It works from init even though it is declared below it, because a getter has no backing
     * field to initialise. Lowercasing with Locale.ROOT keeps locale-specific case rules out of
     * the comparison.
     */
    private val isXiaomiDevice: Boolean
        get() {
            val manufacturer = Build.MANUFACTURER.lowercase(Locale.ROOT)
            return manufacturer == "xiaomi"
        }

    fun showHint() {
        if (textView.visibility == View.VISIBLE) return
        textView.visibility = View.VISIBLE
    }

    /**
     * Vibrates on every call and forwards the flag to setEnabled.
     */
    fun updateRecordingState(recording: Boolean) {
        VibratorHelper.vibrate()
        listener?.setEnabled(recording)
    }

    private fun notifyVoiceBarCancel(cancel: Boolean = false) {
        listener?.setSelected(cancel)
    }

    override fun onThemeChanged() {
        textView.setTextColor(ResourceUtil.getColor("Text_Black"))
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Matches on action, not actionMasked, so secondary-pointer actions match no branch and
        // are ignored.
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                pressTime = System.currentTimeMillis()
                isSlideToCancel = false
                lastPressY = event.y
                VibratorHelper.vibrate()
                listener?.show()
            }

            MotionEvent.ACTION_UP -> {
                VibratorHelper.vibrate()
                // Example: a down touch at 1000ms and an up touch at 1250ms gives 250 < 300, so
                // hide is called; a 400ms hold skips it. The branch below runs in both cases.
                if (System.currentTimeMillis() - pressTime < tapTimeout) {
                    listener?.hide()
                }
                if (!isSlideToCancel) {
                    listener?.setLoading(false)
                } else {
                    notifyVoiceBarCancel(false)
                }
            }

            MotionEvent.ACTION_MOVE -> {
                // Sliding up past the threshold switches into the cancel state
                if (lastPressY - event.y > cancelY) {
                    // Example: a down touch at y=500 with a 150px threshold; moving to y=340 gives
                    // 160 > 150, so this enters the cancel state. Only the first crossing calls
                    // updateRecordingState.
                    if (!isSlideToCancel) {
                        updateRecordingState(true)
                    }
                    isSlideToCancel = true
                } else {
                    // Moving back within the threshold leaves the cancel state, again notifying
                    // only on the transition.
                    if (isSlideToCancel) {
                        updateRecordingState(false)
                    }
                    isSlideToCancel = false
                }
            }

            MotionEvent.ACTION_CANCEL -> {
                // A cancelled gesture makes the same call as a release while cancelling.
                notifyVoiceBarCancel(false)
            }
        }
        // Returning true, including for the down touch, keeps the rest of the gesture routed to
        // this view.
        return true
    }
}
