/*
 * Lays out an hour and minute picker with two wheels. A vertically centered band sits behind a
 * ConstraintLayout split by vertical guidelines at 25%, 50% and 75%: the hour wheel fills the left
 * half, the minute wheel the right half, and bold unit labels sit beside the numbers. Wheel items
 * come from the config lists through TimePickWheelAdapter, and text widths measured at the
 * configured sizes set the hour label margin and the minute wheel's end padding. Posted callbacks
 * later move the hour wheel to position 0 and turn the minute wheel into a loop that starts far
 * from zero. Listeners map wheel positions back to config values.
 */
package com.alrivik.feature.player.ui.view.timingexit.custom

import android.content.Context
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import com.alrivik.feature.player.ui.view.timingexit.custom.base.WheelPickerRecyclerView
import com.alrivik.ui.resource.ResourceUtil
import util.FontUtils
import timepick.TimePickConfig
import timepick.TimePickConfigFactory
import timepick.TimePickWheelAdapter

class TimePickView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    private val config: TimePickConfig = TimePickConfigFactory.createConfig()
) : FrameLayout(context, attrs, defStyleAttr) {

    // Adapters
    private val hourAdapter = TimePickWheelAdapter(
        config.hours.map { it.toString() },
        config.valueStyle
    )

    private val minuteAdapter = TimePickWheelAdapter(
        config.minutes.map { it.toString() },
        config.valueStyle
    )

    // 动态样式计算
    private val valueMeasurePaint by lazy {
        // Text size is converted to px so measureText returns widths in the same px units as the
        // layout margins and padding.
        Paint().apply {
            textSize = ResourceUtil.dpToPxFloat(config.valueStyle.textSize)
        }
    }

    private val labelMeasurePaint by lazy {
        Paint().apply {
            textSize = ResourceUtil.dpToPxFloat(config.labelStyle.textSize)
        }
    }

    /**
     * Measures the text of the last entry in config.hours, for example "23" for hours 0 to 23; an
     * empty list gives 0.
     */
    private val maxHourWidth: Float
        get() {
            val maxHour = config.hours.lastOrNull()?.toString() ?: return 0f
            return valueMeasurePaint.measureText(maxHour)
        }

    private val maxMinuteWidth: Float
        get() {
            val maxMinute = config.minutes.lastOrNull()?.toString() ?: return 0f
            return valueMeasurePaint.measureText(maxMinute)
        }

    /**
     * Each getter measures again on every read, which is why init copies all three widths into
     * locals once.
     */
    private val minuteLabelWidth: Float
        get() = labelMeasurePaint.measureText(config.labelStyle.minuteLabel)

    // RecyclerViews
    val hourWheelPicker: WheelPickerRecyclerView
    val minuteWheelPicker: WheelPickerRecyclerView
    private lateinit var divider: View


    init {
        // Calculate dynamic widths
        val maxHourWidth = this.maxHourWidth
        val maxMinuteWidth = this.maxMinuteWidth
        val minuteLabelWidth = this.minuteLabelWidth

        // Vertically centered background band
        View(context).apply {
            // Vertically centered, the band sits behind the middle of the wheels, which are pinned
            // to the parent's top and bottom.
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                FontUtils.dpToPx(config.dividerStyle.height)
            ).apply {
                gravity = Gravity.CENTER_VERTICAL
            }
            background = GradientDrawable().apply {
                setColor(config.dividerStyle.color)
                cornerRadius =
                    ResourceUtil.dpToPxFloat(config.dividerStyle.cornerRadius).toFloat()
            }
            // Added before the ConstraintLayout, so it is drawn underneath the wheels and labels.
            addView(this)
        }

        val constraintLayout = ConstraintLayout(context)
        constraintLayout.layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT,
        )

        val hourGuideline = Guideline(context).apply {
            id = generateViewId()
            layoutParams = ConstraintLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
            ).apply {
                orientation = ConstraintLayout.LayoutParams.VERTICAL
                guidePercent =0.25f
            }
        }
        val minuteGuideline = Guideline(context).apply {
            id = generateViewId()
            layoutParams = ConstraintLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
            ).apply {
                orientation = ConstraintLayout.LayoutParams.VERTICAL
                guidePercent = 0.5f
            }
        }
        val minuteLabelGuideline = Guideline(context).apply {
            id = generateViewId()
            layoutParams = ConstraintLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
            ).apply {
                orientation = ConstraintLayout.LayoutParams.VERTICAL
                guidePercent = 0.75f
            }
        }
        constraintLayout.addView(hourGuideline)
        constraintLayout.addView(minuteGuideline)
        constraintLayout.addView(minuteLabelGuideline)
        // Width and height 0 mean match constraints: the hour wheel stretches from the parent
        // start to the 50% guideline and over the full height.
        hourWheelPicker = WheelPickerRecyclerView(context).apply {
            isHapticFeedbackEnabled = false
            adapter = hourAdapter
            layoutParams = ConstraintLayout.LayoutParams(
                0,
                0,
            ).apply {
                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                endToEnd = minuteGuideline.id
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            }

        }
        minuteWheelPicker = WheelPickerRecyclerView(context).apply {
            isHapticFeedbackEnabled = false
            adapter = minuteAdapter
            layoutParams = ConstraintLayout.LayoutParams(
                0,
                0,
            ).apply {
                startToStart = minuteGuideline.id
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            }
             // The end padding is twice the label width plus spacing, plus the widest minute: for
             // example, label 20px, spacing 8px and minute 30px give (20+8)*2+30 = 86px. This
             // narrows the content area from the end, which moves the minute numbers left and away
             // from the minute label.
             setPadding(
                 0, 0, ((minuteLabelWidth + FontUtils.dpToPx(config.labelStyle.spacing)) * 2 + maxMinuteWidth).toInt(),0 )
        }
        constraintLayout.addView(hourWheelPicker)
        constraintLayout.addView(minuteWheelPicker)

        // Posting defers the scroll until construction is done and the main queue runs, so the
        // wheel already has its adapter and layout params.
        hourWheelPicker.post {
            resetHourPosition()
        }

        minuteWheelPicker.post {
            initMinutePosition()
        }
        val hourLabelTextView = TextView(context).apply {
            id = generateViewId()
            text = config.labelStyle.hourLabel
            setTextColor(config.labelStyle.textColor)
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, config.labelStyle.textSize)
            setTypeface(typeface, Typeface.BOLD)
            layoutParams = ConstraintLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
            ).apply {
                startToStart = hourGuideline.id
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                // The hour wheel spans 0–50%, so its center is the 25% guideline. Adding half the
                // widest hour plus the spacing puts the label just past the hour text's right
                // edge, provided that text is centered on the wheel.
                marginStart = (
                    FontUtils.dpToPx(config.labelStyle.spacing) + maxHourWidth / 2
                ).toInt()
            }
        }
        val minuteLabelTextView = TextView(context).apply {
            id = generateViewId()
            text = config.labelStyle.minuteLabel
            setTextColor(config.labelStyle.textColor)
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, config.labelStyle.textSize)
            setTypeface(typeface, Typeface.BOLD)
            layoutParams = ConstraintLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
            ).apply {
                // The label's end is pinned to the 75% guideline, inside the strip cleared by the
                // minute wheel's end padding.
                endToEnd = minuteLabelGuideline.id
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            }
        }
        constraintLayout.addView(hourLabelTextView)
        constraintLayout.addView(minuteLabelTextView)

        addView(constraintLayout)

    }

    // 公共接口方法
    fun getSelectedHourPosition(): Int = hourWheelPicker.currentPosition

    fun getSelectedHourValue(): Int =
        hourAdapter.getValueAt(getSelectedHourPosition())

    fun getSelectedMinutePosition(): Int =
        minuteWheelPicker.currentPosition

    /**
     * Passes the raw wheel position to the adapter; after initMinutePosition this position is in
     * the looped range, not a direct list index.
     */
    fun getSelectedMinuteValue(): Int =
        minuteAdapter.getValueAt(getSelectedMinutePosition())

    // 重置小时位置
    private fun resetHourPosition() {
        // The hour wheel does not loop, so position 0 is the first entry of config.hours.
        hourWheelPicker.scrollToPosition(0)
    }

    // 重置分钟位置
    private fun initMinutePosition() {
        (minuteWheelPicker.adapter as? TimePickWheelAdapter)?.setLoopEnabled(true)
        // The start is a multiple of the list size, so it wraps to the first minute and leaves
        // room to scroll far both ways. For example, 60 minutes gives 6,000,000, and 6,000,000 %
        // 60 = 0.
        val startPosition = config.minutes.size * 100000
        minuteWheelPicker.scrollToPosition(startPosition)
    }

    fun setHourSelectionListener(listener: (Int, Int) -> Unit) {
        hourWheelPicker.setWheelListener(object : WheelPickerRecyclerView.OnWheelListener {
            override fun onWheelChanged(position: Int) {
                // Hour positions index config.hours directly, and a position outside the list is
                // dropped without calling the listener.
                val value = if (position < 0 || position >= config.hours.size) {
                    return
                } else {
                    config.hours[position]
                }
                listener.invoke(position, value)
            }
        })
    }

    fun setMinuteSelectionListener(listener: (Int, Int) -> Unit) {
        minuteWheelPicker.setWheelListener(object : WheelPickerRecyclerView.OnWheelListener {
            override fun onWheelChanged(position: Int) {
                // The minute wheel loops, so positions wrap onto 0 until minutes.size first.
                val size = config.minutes.size
                // Wraps the looped position onto the list, for example size 60 and position
                // 6,000,061 give index 1. With size 0 the position is kept, then rejected by the
                // size check below. A negative position stays negative after % and is also
                // rejected.
                val index = if (size > 0) position % size else position
                val value = if (index < 0 || index >= size) {
                    return
                } else {
                    config.minutes[index]
                }
                // The listener receives the wrapped index, not the raw wheel position, so it
                // matches what the hour listener gets.
                listener.invoke(index, value)
            }
        })
    }
}
