package meme

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

/**
 * The small menu that a long press on a saved emoji opens above it: one entry (such as
 * "删除表情"); tapping it turns into a confirm entry ("确定删除"), and tapping that runs the
 * action and closes the menu.
 */
object EmojiMenuPopup {

    @JvmStatic
    fun show(activity: Activity, anchor: View, title: String, confirmText: String, action: Runnable): PopupWindow {
        val density = activity.resources.displayMetrics.density
        fun dp(value: Int) = (value * density + 0.5f).toInt()

        val label = TextView(activity).apply {
            text = title
            setTextColor(Color.WHITE)
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
            gravity = Gravity.CENTER
            setPadding(dp(12), dp(8), dp(12), dp(8))
        }
        val container = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            background = GradientDrawable().apply {
                setColor(0xE6222222.toInt())
                cornerRadius = dp(8).toFloat()
            }
            addView(label, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
        val popup = PopupWindow(container, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true).apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            isOutsideTouchable = true
        }
        var confirming = false
        label.setOnClickListener {
            if (!confirming) {
                // The first tap asks for confirmation; the menu stays open.
                confirming = true
                label.text = confirmText
            } else {
                popup.dismiss()
                action.run()
            }
        }
        container.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        val xOff = (anchor.width - container.measuredWidth) / 2
        val yOff = -(anchor.height + container.measuredHeight)
        popup.showAsDropDown(anchor, xOff, yOff)
        return popup
    }
}
