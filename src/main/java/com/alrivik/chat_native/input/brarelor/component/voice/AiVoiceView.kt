/*
 * Press-and-hold voice button that turns touch sequences into ToolbarListener callbacks. A press
 * calls onStart. Crossing the upward cancel threshold in either direction calls onFocus. A release
 * calls onEnabled to finish, onToggle to cancel, or onStop then onToggle when the press was
 * shorter than 300 ms. The state for one gesture (press time, start y, slideCancel) is reset on
 * every down. Touches arrive either through onTouchEvent or relayed through handleMotionEvent,
 * which hides the hint, skips onStart and passes true as the flag.
 */
package com.alrivik.chat_native.input.brarelor.component.voice

import app.brarelor.listener.ToolbarListener
import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.os.Build
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.widget.FrameLayout
import android.widget.TextView
import com.bririlin.browser.R
import com.alrivik.ui.resource.ResourceUtil
import dimen.DimenUtil
import ai.editor.util.VibratorHelper
import com.alrivik.ui.prodialog.ThemeAware
import uistate.UiHelper
import java.util.Locale

class AiVoiceView(
    context: Context
) : FrameLayout(context), ThemeAware {
    /**
     * Upward drag distance in pixels beyond which releasing cancels instead of finishing.
     */
    private val cancelDistance = ResourceUtil.dpToPx(50f)
    val textView: TextView
    private var pressTimeMillis = 0L
    var listener: ToolbarListener? = null
    private var slideCancel = false
    private var pressStartY = 0f
    private val shortPressMillis = 300

    /**
     * Text size is 17 dp converted to pixels. On API 26 and later the weight is set through font
     * variation settings (500 for one manufacturer, 600 otherwise); older versions fall back to
     * bold.
     */
    init {
        textView = TextView(context).apply {
            text = ResourceUtil.getString(R.string.text_press_and_hold_to_speak)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(17f).toFloat())
            gravity = Gravity.CENTER
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (isXiaomiDevice()) {
                    fontVariationSettings = "'wght' 500"
                } else {
                    fontVariationSettings = "'wght' 600"
                }
            } else {
                setTypeface(null, Typeface.BOLD)
            }
        }
        addView(textView)
    }

    private fun notifyCancel(focusable: Boolean = false) {
        listener?.onToggle(focusable)
    }

    /**
     * Called on every down, so a stale slideCancel from an earlier gesture never carries over.
     */
    private fun onPressStart(startY: Float) {
        pressTimeMillis = System.currentTimeMillis()
        slideCancel = false
        pressStartY = startY
        VibratorHelper.vibrate()
    }

    private fun handleTouch(event: MotionEvent, focusable: Boolean) {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                onPressStart(event.y)
                listener?.onStart()
            }

            MotionEvent.ACTION_UP -> {
                VibratorHelper.vibrate()
                // For example, a down at t=1000 and an up at t=1250 gives 250 < 300. That counts
                // as a short press even if the finger slid into the cancel zone.
                if (System.currentTimeMillis() - pressTimeMillis < shortPressMillis) {
                    // 短按录音，响应取消
                    listener?.onStop()
                    notifyCancel(focusable)
                } else if (!slideCancel) {
                    listener?.onEnabled(focusable)
                } else {
                    notifyCancel(focusable)
                }
            }
            MotionEvent.ACTION_MOVE -> {
                // Screen y grows downward, so a positive difference means upward movement. With a
                // start of 800 and a threshold of 150 px, y=700 gives 100 (no cancel) and y=640
                // gives 160 (cancel). onFocus fires only when the state flips, not on every move.
                if ((pressStartY - event.y) > cancelDistance) {
                    if (!slideCancel) {
                        notifyStateUpdate(true)
                    }
                    slideCancel = true
                } else {
                    if (slideCancel) {
                        notifyStateUpdate(false)
                    }
                    slideCancel = false
                }
            }
            // Unlike ACTION_UP there is no short-press check here. When UiHelper is active the
            // gesture always finishes; on API 28 and later it otherwise always cancels. Older
            // versions decide by slideCancel.
            MotionEvent.ACTION_CANCEL -> {
                if (UiHelper.isActive()) {
                    listener?.onEnabled(focusable)
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        notifyCancel(focusable)
                    } else {
                        if (!slideCancel) {
                            listener?.onEnabled(focusable)
                        } else {
                            notifyCancel(focusable)
                        }
                    }
                }
            }
        }
    }

    /**
     * 检查当前设备是否是小米设备。
     *
     * @return 如果是小米设备返回 true，否则返回 false。
     */
    private fun isXiaomiDevice(): Boolean {
        // 获取设备的制造商信息
        val manufacturer: String = Build.MANUFACTURER

        // 将制造商信息转换为小写，然后进行比较
        val isXiaomi: Boolean = manufacturer.lowercase(Locale.ROOT) == "xiaomi"

        return isXiaomi
    }

    /**
     * Down only records the press and hides the hint, with no onStart. All later actions go
     * through handleTouch with focusable true.
     */
    fun handleMotionEvent(event: MotionEvent) {
        if (event.action == MotionEvent.ACTION_DOWN) {
            textView.visibility = GONE
            onPressStart(event.y)
        } else {
            handleTouch(event, true)
        }
    }

    fun showHint() {
        if (textView.visibility == VISIBLE) return
        textView.visibility = VISIBLE
    }

    /**
     * Vibrates, then reports whether the finger is inside the cancel zone (true) or has left it
     * (false).
     */
    fun notifyStateUpdate(focusable: Boolean) {
        VibratorHelper.vibrate()
        listener?.onFocus(focusable)
    }

    /**
     * The first matching state wins, so disabled maps to Text_Grey3. Enabled and the empty
     * fallback set both map to Text_Black.
     */
    override fun onThemeChanged() {
        val states = arrayOf(
            intArrayOf(-android.R.attr.state_enabled),
            intArrayOf(android.R.attr.state_enabled),
            intArrayOf()
        )
        val colors = intArrayOf(
            ResourceUtil.getColor("Text_Grey3"),
            ResourceUtil.getColor("Text_Black"),
            ResourceUtil.getColor("Text_Black")
        )
        val colorStateList = ColorStateList(states, colors)
        textView.setTextColor(colorStateList)
    }

    /**
     * Returns true even when disabled, which consumes the gesture without acting on it. Enabled
     * views keep receiving MOVE and UP after their DOWN.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {

        if (!isEnabled) return true

        handleTouch(event, false)
        return true
    }

    /**
     * Passing the flag to the text view lets its color state list show the grey disabled color.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        textView.isEnabled = enabled
    }
}
